/*
 * Groups the Callback interface, which implements both BaseFilterView.FilterViewChangeListener
 * calls by forwarding them to onFilterViewToggled and onFilterViewDismissed, so an implementer
 * writes only those two.
 */
package cn.nordalix.inspectionframework.widget.filter;

/**
 * Holds the name the check screen gives BaseFilterView.FilterViewChangeListener.
 */
public final class FilterViewChangeListener {

    /**
     * Private, so the class serves only as a namespace and is never instantiated.
     */
    private FilterViewChangeListener() {
    }

    /**
     * BaseFilterView.FilterViewChangeListener with its calls named onFilterViewToggled (the
     * filter was changed; isOpen tells whether any filter is set) and onFilterViewDismissed.
     */
    public interface Callback extends BaseFilterView.FilterViewChangeListener {
        void onFilterViewToggled(boolean isOpen);

        void onFilterViewDismissed();

        @Override
        default void onFilterChanged(boolean hasFilter) {
            onFilterViewToggled(hasFilter);
        }

        @Override
        default void onClose() {
            onFilterViewDismissed();
        }
    }
}
