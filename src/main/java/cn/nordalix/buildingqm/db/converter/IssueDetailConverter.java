/*
 * Binds JsonConverter to IssueDetail so greenDAO can turn that column's JSON text into an
 * IssueDetail and back.
 */
package cn.nordalix.buildingqm.db.converter;

import cn.nordalix.buildingqm.db.model.IssueDetail;

/**
 * Stores an issue's detail in its DETAIL column as JSON.
 */
public class IssueDetailConverter extends JsonConverter<IssueDetail> {

    public IssueDetailConverter() {
        super(IssueDetail.class);
    }
}
