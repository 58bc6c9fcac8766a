/*
 * Binds JsonConverter to IssueLogDetail so greenDAO can turn that column's JSON text into an
 * IssueLogDetail and back.
 */
package cn.nordalix.buildingqm.db.converter;

import cn.nordalix.buildingqm.db.model.IssueLogDetail;

/**
 * Stores an issue log's detail in its DETAIL column as JSON.
 */
public class IssueLogDetailConverter extends JsonConverter<IssueLogDetail> {

    public IssueLogDetailConverter() {
        super(IssueLogDetail.class);
    }
}
