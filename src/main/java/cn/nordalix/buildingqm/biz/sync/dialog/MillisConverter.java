/*
 * Converts the timestamp fields of lists of synced database records from seconds to milliseconds
 * by multiplying each one by 1000 in place. There is one static method per record type, and each
 * method writes back through that record's own setters. Nothing is returned, so callers keep using
 * the same list and objects. The change is not idempotent: converting the same list twice
 * multiplies by 1000 again.
 */
package cn.nordalix.buildingqm.biz.sync.dialog;

import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.CheckItemAttachment;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.IssueRole;
import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.buildingqm.db.model.ProjSetting;
import cn.nordalix.buildingqm.db.model.Project;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.db.model.TaskRole;
import cn.nordalix.buildingqm.db.model.TaskSquad;
import cn.nordalix.buildingqm.db.model.Team;
import cn.nordalix.buildingqm.db.model.TeamSetting;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.db.model.UserCareScope;

import java.util.List;

/**
 * Converts second-based timestamps of synced records to milliseconds.
 */

public class MillisConverter {
    /**
     * A null list is skipped. Each element must be non-null. For example, an update_at of
     * 1500000000 seconds becomes 1500000000000 milliseconds.
     */
    public static void convertProjectTimes(List<Project> projects) {
        if (projects != null) {
            for (Project project : projects) {
                project.setUpdate_at(project.getUpdate_at() * 1000);
                project.setDelete_at(project.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Same in-place conversion of update_at and delete_at for teams; a null list is ignored.
     */
    public static void convertTeamTimes(List<Team> teams) {
        if (teams != null) {
            for (Team team : teams) {
                team.setUpdate_at(team.getUpdate_at() * 1000);
                team.setDelete_at(team.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Same in-place conversion of update_at and delete_at for users.
     */
    public static void convertUserTimes(List<User> users) {
        if (users != null) {
            for (User user : users) {
                user.setUpdate_at(user.getUpdate_at() * 1000);
                user.setDelete_at(user.getDelete_at() * 1000);
            }
        }
    }

    /**
     * The extra isEmpty check changes nothing, because an empty list would skip the loop anyway.
     */
    public static void convertUserCareScopeTimes(List<UserCareScope> userCareScopes) {
        if (userCareScopes != null && !userCareScopes.isEmpty()) {
            for (UserCareScope userCareScope : userCareScopes) {
                userCareScope.setUpdate_at(userCareScope.getUpdate_at() * 1000);
                userCareScope.setDelete_at(userCareScope.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Converts update_at and delete_at of each task squad; a null list is ignored.
     */
    public static void convertTaskSquadTimes(List<TaskSquad> taskSquads) {
        if (taskSquads != null) {
            for (TaskSquad taskSquad : taskSquads) {
                taskSquad.setUpdate_at(taskSquad.getUpdate_at() * 1000);
                taskSquad.setDelete_at(taskSquad.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Converts update_at and delete_at of each task role.
     */
    public static void convertTaskRoleTimes(List<TaskRole> taskRoles) {
        if (taskRoles != null) {
            for (TaskRole taskRole : taskRoles) {
                taskRole.setUpdate_at(taskRole.getUpdate_at() * 1000);
                taskRole.setDelete_at(taskRole.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Converts update_at and delete_at of each issue role.
     */
    public static void convertIssueRoleTimes(List<IssueRole> issueRoles) {
        if (issueRoles != null) {
            for (IssueRole issueRole : issueRoles) {
                issueRole.setUpdate_at(issueRole.getUpdate_at() * 1000);
                issueRole.setDelete_at(issueRole.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Converts update_at and delete_at of each category.
     */
    public static void convertCategoryTimes(List<Category> categorys) {
        if (categorys != null) {
            for (Category category : categorys) {
                category.setUpdate_at(category.getUpdate_at() * 1000);
                category.setDelete_at(category.getDelete_at() * 1000);
            }
        }
    }

    /**
     * As with user care scopes, an empty list and a null list both leave everything unchanged.
     */
    public static void convertCheckItemTimes(List<CheckItem> checkItems) {
        if (checkItems != null && !checkItems.isEmpty()) {
            for (CheckItem checkItem : checkItems) {
                checkItem.setUpdate_at(checkItem.getUpdate_at() * 1000);
                checkItem.setDelete_at(checkItem.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Converts update_at and delete_at of each check item attachment.
     */
    public static void convertCheckItemAttachmentTimes(List<CheckItemAttachment> checkItemAttachments) {
        if (checkItemAttachments != null && !checkItemAttachments.isEmpty()) {
            for (CheckItemAttachment checkItemAttachment : checkItemAttachments) {
                checkItemAttachment.setUpdate_at(checkItemAttachment.getUpdate_at() * 1000);
                checkItemAttachment.setDelete_at(checkItemAttachment.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Converts update_at and delete_at of each area.
     */
    public static void convertAreaTimes(List<Area> areas) {
        if (areas != null) {
            for (Area area : areas) {
                area.setUpdate_at(area.getUpdate_at() * 1000);
                area.setDelete_at(area.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Tasks also carry planned begin and end dates, and those are scaled the same way as the
     * update and delete stamps.
     */
    public static void convertTaskTimes(List<Task> tasks) {
        if (tasks != null) {
            for (Task task : tasks) {
                task.setPlan_begin_on(task.getPlan_begin_on() * 1000);
                task.setPlan_end_on(task.getPlan_end_on() * 1000);
                task.setUpdate_at(task.getUpdate_at() * 1000);
                task.setDelete_at(task.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Issues have five time fields, all scaled by 1000, including the planned end, the actual end
     * and the client creation time.
     */
    public static void convertIssueTimes(List<Issue> issues) {
        if (issues != null) {
            for (Issue issue : issues) {
                issue.setPlan_end_on(issue.getPlan_end_on() * 1000);
                issue.setEnd_on(issue.getEnd_on() * 1000);
                issue.setClient_create_at(issue.getClient_create_at() * 1000);
                issue.setUpdate_at(issue.getUpdate_at() * 1000);
                issue.setDelete_at(issue.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Issue logs scale their client creation time together with update_at and delete_at.
     */
    public static void convertIssueLogTimes(List<IssueLog> logs) {
        if (logs != null) {
            for (IssueLog log : logs) {
                log.setClient_create_at(log.getClient_create_at() * 1000);
                log.setUpdate_at(log.getUpdate_at() * 1000);
                log.setDelete_at(log.getDelete_at() * 1000);
            }
        }
    }

    /**
     * Repossession records use updated and deleted instead of update_at and delete_at. They also
     * scale four client update stamps and the expected date.
     */
    public static void convertRepossessionInfoTimes(List<RepossessionInfo> repossessionInfoList) {
        if (repossessionInfoList != null) {
            for (RepossessionInfo repossessionInfo : repossessionInfoList) {
                repossessionInfo.setUpdated(repossessionInfo.getUpdated() * 1000);
                repossessionInfo.setDeleted(repossessionInfo.getDeleted() * 1000);
                repossessionInfo.setKey_client_update_at(repossessionInfo.getKey_client_update_at() * 1000);
                repossessionInfo.setSign_client_update_at(repossessionInfo.getSign_client_update_at() * 1000);
                repossessionInfo.setAccompany_sign_client_update_at(repossessionInfo.getAccompany_sign_client_update_at() * 1000);
                repossessionInfo.setRepair_client_update_at(repossessionInfo.getRepair_client_update_at() * 1000);
                repossessionInfo.setExpect_date(repossessionInfo.getExpect_date() * 1000);
            }
        }
    }

    /**
     * Meter records scale updated, deleted and the client write time.
     */
    public static void convertRepossessionMeterRecordTimes(List<RepossessionMeterRecord> repossessionMeterRecordList) {
        if (repossessionMeterRecordList != null) {
            for (RepossessionMeterRecord repossessionMeterRecord : repossessionMeterRecordList) {
                repossessionMeterRecord.setUpdated(repossessionMeterRecord.getUpdated() * 1000);
                repossessionMeterRecord.setDeleted(repossessionMeterRecord.getDeleted() * 1000);
                repossessionMeterRecord.setClient_write_at(repossessionMeterRecord.getClient_write_at() * 1000);
            }
        }
    }

    /**
     * Project settings use the updated and deleted field pair.
     */
    public static void convertProjSettingTimes(List<ProjSetting> projSettings) {
        if (projSettings != null) {
            for (ProjSetting projSetting : projSettings) {
                projSetting.setUpdated(projSetting.getUpdated() * 1000);
                projSetting.setDeleted(projSetting.getDeleted() * 1000);
            }
        }
    }

    /**
     * Team settings use the updated and deleted field pair.
     */
    public static void convertTeamSettingTimes(List<TeamSetting> teamSettings) {
        if (teamSettings != null) {
            for (TeamSetting teamSetting : teamSettings) {
                teamSetting.setUpdated(teamSetting.getUpdated() * 1000);
                teamSetting.setDeleted(teamSetting.getDeleted() * 1000);
            }
        }
    }

    /**
     * Custom project settings use the update_at and delete_at pair, like most other records.
     */
    public static void convertProjCustomSettingTimes(List<ProjCustomSetting> projCustomSettings) {
        if (projCustomSettings != null) {
            for (ProjCustomSetting projCustomSetting : projCustomSettings) {
                projCustomSetting.setUpdate_at(projCustomSetting.getUpdate_at() * 1000);
                projCustomSetting.setDelete_at(projCustomSetting.getDelete_at() * 1000);
            }
        }
    }
}
