/*
 * Generic greenDAO property converter. Reading hands the stored text and the subclass's class to
 * Gson, and writing turns the value into JSON text.
 */
package cn.nordalix.buildingqm.db.converter;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores an entity property in a TEXT column as JSON, with the field names the server uses.
 */
public abstract class JsonConverter<P> implements PropertyConverter<P, String> {

    private final Gson gson = new Gson();
    /**
     * The subclass supplies it because P is erased at run time, so Gson needs the class it should
     * build.
     */
    private final Class<P> propertyClass;

    protected JsonConverter(Class<P> propertyClass) {
        this.propertyClass = propertyClass;
    }

    @Override
    public P convertToEntityProperty(String databaseValue) {
        return gson.fromJson(databaseValue, propertyClass);
    }

    @Override
    public String convertToDatabaseValue(P entityProperty) {
        return gson.toJson(entityProperty);
    }
}
