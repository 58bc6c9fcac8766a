/*
 * Reads and writes project-level and team-level settings, stored as key and value rows in the
 * local greenDAO database. The DAOs are fetched from the shared session on every call, so no
 * connection or cache is held here. Both save methods apply a synced batch: rows with a positive
 * deleted flag are removed by primary key, and the rest are inserted or replaced. The lookup
 * methods each read one key, either for a given project or across all projects. They turn a
 * missing row into null, false, an empty string or a default.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.biz.SyncPrefs;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.ProjSetting;
import cn.nordalix.buildingqm.db.model.ProjSettingDao;
import cn.nordalix.buildingqm.db.model.TeamSetting;
import cn.nordalix.buildingqm.db.model.TeamSettingDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class ProjSettingManager {
    private static ProjSettingManager instance = null;

    private ProjSettingManager() {
    }

    public static ProjSettingManager getInstance() {
        if (instance == null) {
            instance = new ProjSettingManager();
        }
        return instance;
    }

    /**
     * Fetched from the session on each call, so callers always get the DAO of whatever session
     * DatabaseManager holds at that moment.
     */
    public ProjSettingDao getProjSettingDao() {
        return DatabaseManager.getInstance().getDaoSession().getProjSettingDao();
    }

    public TeamSettingDao getTeamSettingDao() {
        return DatabaseManager.getInstance().getDaoSession().getTeamSettingDao();
    }

    /**
     * Returns the value of the most recently updated row for this project and key, or null when
     * there is none; duplicate rows are sorted by Updated descending and only the first is read.
     */
    public String getProjSettingValue(Long projectId, String key) {
        QueryBuilder<ProjSetting> query = getProjSettingDao().queryBuilder();
        // Successive where calls are joined with AND, so a row must match both the project and the
        // key.
        query.where(ProjSettingDao.Properties.Project_id.eq(projectId),
                new WhereCondition[0]);
        query.where(ProjSettingDao.Properties.Key.eq(key),
                new WhereCondition[0]);
        query.orderDesc(ProjSettingDao.Properties.Updated);
        List<ProjSetting> projSettingList = query.build().list();
        if (!projSettingList.isEmpty()) {
            ProjSetting projSetting = projSettingList.get(0);
            return projSetting.getValue();
        }
        return null;
    }

    /**
     * Applies a batch of synced project settings; a null or empty list does nothing, and deletes
     * run before inserts, each in its own transaction.
     */
    public void saveProjSettings(List<ProjSetting> projSettingList) {
        List<ProjSetting> updateList = new ArrayList<>();
        List<Long> deleteList = new ArrayList<>();
        if (projSettingList != null && !projSettingList.isEmpty()) {
            for (ProjSetting projSetting : projSettingList) {
                // A positive deleted flag marks the row for removal by id; zero or below keeps it
                // for insert or replace, which overwrites any row with the same primary key.
                if (projSetting.getDeleted() > 0) {
                    deleteList.add(projSetting.getId());
                } else {
                    updateList.add(projSetting);
                }
            }
        }
        if (deleteList.size() > 0) {
            getProjSettingDao().deleteByKeyInTx(deleteList);
        }
        if (updateList.size() > 0) {
            getProjSettingDao().insertOrReplaceInTx(updateList);
        }
    }

    /**
     * Same split as saveProjSettings, applied to team settings: flagged rows are deleted by id
     * first, and the rest are inserted or replaced.
     */
    public void saveTeamSettings(List<TeamSetting> teamSettingList) {
        List<TeamSetting> updateList = new ArrayList<>();
        List<Long> deleteList = new ArrayList<>();
        if (teamSettingList != null && !teamSettingList.isEmpty()) {
            for (TeamSetting teamSetting : teamSettingList) {
                if (teamSetting.getDeleted() > 0) {
                    deleteList.add(teamSetting.getId());
                } else {
                    updateList.add(teamSetting);
                }
            }
        }
        if (deleteList.size() > 0) {
            getTeamSettingDao().deleteByKeyInTx(deleteList);
        }
        if (updateList.size() > 0) {
            getTeamSettingDao().insertOrReplaceInTx(updateList);
        }
    }

    /**
     * True when any project has the manual-display key set to YES_TEXT; no project filter is
     * applied, and limit 1 stops at the first match.
     */
    public boolean hasShowManualSetting() {
        QueryBuilder<ProjSetting> queryBuilder = getProjSettingDao().queryBuilder();
        queryBuilder.where(ProjSettingDao.Properties.Key.eq("PROJ_GCGL_SHOW_MANUAL"), new WhereCondition[0]);
        queryBuilder.where(ProjSettingDao.Properties.Value.eq(BuildingConstants.YES_TEXT), new WhereCondition[0]);
        queryBuilder.limit(1);
        List<ProjSetting> projSettingList = queryBuilder.list();
        return projSettingList.size() > 0;
    }

    /**
     * Returns this project's title value, or an empty string when no row exists; with several
     * rows, limit 1 without ordering takes whichever row the database returns first.
     */
    public String getCheckHoursReportTitle(Long projectId) {
        QueryBuilder<ProjSetting> queryBuilder = getProjSettingDao().queryBuilder();
        queryBuilder.where(ProjSettingDao.Properties.Project_id.eq(projectId), new WhereCondition[0]);
        queryBuilder.where(ProjSettingDao.Properties.Key.eq("PROJ_CHECK_HOURSE_REPORT_TITLE"), new WhereCondition[0]);
        queryBuilder.limit(1);
        List<ProjSetting> projSettingList = queryBuilder.list();
        return projSettingList.size() > 0 ? projSettingList.get(0).getValue() : "";
    }

    /**
     * When SyncPrefs holds a pass-audit-photo entry for this user and project, its downloaded flag
     * decides. Otherwise the default is true, and a stored project setting turns it false when
     * its value equals YES_TEXT (only images of unapproved issues). A null projectId keeps the
     * default.
     */
    public boolean shouldDownloadApprovedIssueImages(Long userId, Long projectId) {
        boolean downloadApproved;
        if (SyncPrefs.getInstance().hasPassAuditPhoto(userId, projectId)) {
            downloadApproved = SyncPrefs.getInstance().isPassAuditPhotoDownloaded(userId, projectId);
        } else {
            downloadApproved = true;
            if (projectId != null) {
                QueryBuilder<ProjSetting> queryBuilder = ProjSettingManager.getInstance().getProjSettingDao().queryBuilder();
                queryBuilder.where(ProjSettingDao.Properties.Project_id.eq(projectId), new WhereCondition[0]);
                queryBuilder.where(ProjSettingDao.Properties.Key.eq("HOUSEQM_ONLY_DOWNLOAD_UNAPPROVE_IMAGES"), new WhereCondition[0]);
                // Only the first matching row is read, and this query has no ordering, unlike
                // getProjSettingValue.
                List<ProjSetting> projSettingList = queryBuilder.list();
                if (projSettingList.size() > 0) {
                    ProjSetting projSetting = projSettingList.get(0);
                    downloadApproved = !projSetting.getValue().equals(BuildingConstants.YES_TEXT);
                }
            }
        }
        return downloadApproved;
    }
}
