/*
 * Looks up and stores check item attachments in the local greenDAO table. getAttachments returns
 * the rows that match a team, an item key and an item type together. saveAttachments applies a
 * batch by upserting live rows and deleting the rows marked with a delete time.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.CheckItemAttachment;
import cn.nordalix.buildingqm.db.model.CheckItemAttachmentDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CheckItemAttachmentManager {
    private static CheckItemAttachmentManager instance;

    private CheckItemAttachmentManager() {
    }

    public static CheckItemAttachmentManager getInstance() {
        if (instance == null) {
            instance = new CheckItemAttachmentManager();
        }
        return instance;
    }

    public CheckItemAttachmentDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getCheckItemAttachmentDao();
    }

    /**
     * The three where calls are combined with AND, so a row must match the team, the type and the
     * key at once.
     */
    public List<CheckItemAttachment> getAttachments(Long team_id, String item_key, Integer item_type) {
        QueryBuilder<CheckItemAttachment> queryBuilder = getDao().queryBuilder();
        queryBuilder.where(CheckItemAttachmentDao.Properties.Team_id.eq(team_id));
        queryBuilder.where(CheckItemAttachmentDao.Properties.Item_type.eq(item_type));
        queryBuilder.where(CheckItemAttachmentDao.Properties.Item_key.eq((Object) item_key));
        return queryBuilder.build().list();
    }

    /**
     * Deletes go by the attachment's numeric id, not by a string key. Live rows are inserted or
     * replaced in one transaction, and then the deletes run in another. Null or empty input is
     * ignored.
     */
    public void saveAttachments(List<CheckItemAttachment> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        List<CheckItemAttachment> saveList = new ArrayList<>();
        List<Long> deleteList = new ArrayList<>();
        for (CheckItemAttachment attachment : attachments) {
            if (attachment.getDelete_at() > 0) {
                deleteList.add(attachment.getId());
            } else {
                saveList.add(attachment);
            }
        }
        if (saveList.size() > 0)
            getDao().insertOrReplaceInTx(saveList);
        if (deleteList.size() > 0)
            getDao().deleteByKeyInTx(deleteList);
    }
}
