/*
 * Local greenDAO store of projects and teams, reached through a lazily created singleton that
 * fetches each DAO from DatabaseManager's session per call. replaceProjectsAndTeams applies a
 * server list of both. The lookups load single rows or whole tables, and the id helpers join all
 * stored ids into comma-separated strings.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.text.TextUtils;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Project;
import cn.nordalix.buildingqm.db.model.ProjectDao;
import cn.nordalix.buildingqm.db.model.Team;
import cn.nordalix.buildingqm.db.model.TeamDao;

import java.util.ArrayList;
import java.util.List;

public class ProjectTeamCache {

    private static ProjectTeamCache instance;

    private ProjectTeamCache() {
    }

    public static ProjectTeamCache getInstance() {
        if (instance == null) {
            instance = new ProjectTeamCache();
        }
        return instance;
    }

    public ProjectDao getProjectDao() {
        return DatabaseManager.getInstance().getDaoSession().getProjectDao();
    }

    public TeamDao getTeamDao() {
        return DatabaseManager.getInstance().getDaoSession().getTeamDao();
    }

    /**
     * load returns null when no project has this id.
     */
    public Project getProjectById(Long project_id) {
        return getProjectDao().load(project_id);
    }

    public List<Team> loadAllTeams() {
        return getTeamDao().loadAll();
    }

    public List<Project> loadAllProjects() {
        return getProjectDao().loadAll();
    }

    /**
     * Joins the ids with commas in loadAll order, for example 3,8. An empty table yields an empty
     * string.
     */
    public String getAllProjectIds(){
        StringBuilder idsBuilder = new StringBuilder();
        List<Long> projectIds = new ArrayList<>();
        List<Project> projects = getProjectDao().loadAll();
        for (Project project : projects) {
            projectIds.add(project.getId());
        }
        idsBuilder.append(TextUtils.join(",", projectIds));
        return idsBuilder.toString();
    }

    /**
     * Same joining as getAllProjectIds, applied to teams.
     */
    public String getAllTeamIds(){
        StringBuilder idsBuilder = new StringBuilder();
        List<Long> teamIds = new ArrayList<>();
        List<Team> teams = getTeamDao().loadAll();
        for(Team team:teams){
            teamIds.add(team.getId());
        }
        idsBuilder.append(TextUtils.join(",",teamIds));
        return idsBuilder.toString();
    }

    /**
     * Returns the team's parent when Parent_team_id is non-zero, otherwise the team itself. It
     * climbs only one level, and an unknown team_id or a missing parent gives null.
     */
    public Team getTeamOrParent(Long team_id){
        Team team = getTeamDao().load(team_id);
        if(team != null){
            if(team.getParent_team_id() != 0){
                team = getTeamDao().load(team.getParent_team_id());
            }
        }else{
            team = null;
        }
        return team;
    }

    /**
     * The incoming projects are treated as the full current set: any local project not among the
     * incoming live ones is deleted. A null or empty project list therefore removes every stored
     * project. Teams get no such pruning; they are only upserted or deleted according to
     * Delete_at.
     */
    public void replaceProjectsAndTeams(List<Project> projects, List<Team> teamList) {
        List<Project> saveProjectList = new ArrayList<>();
        List<Long> deleteProjectList = new ArrayList<>();
        if (projects != null && !projects.isEmpty()) {
            for (Project project : projects) {
                if (project.getDelete_at() > 0) {
                    deleteProjectList.add(project.getId());
                } else {
                    saveProjectList.add(project);
                }
            }
        }

        List<Team> saveTeamList = new ArrayList<>();
        List<Long> deleteTeamList = new ArrayList<>();
        if (teamList != null && !teamList.isEmpty()) {
            for (Team team : teamList) {
                if (team.getDelete_at() > 0) {
                    deleteTeamList.add(team.getId());
                } else {
                    saveTeamList.add(team);
                }
            }
        }

        // 删除本地存在但不在新列表中的项目
        List<Project> projectList = getProjectDao().loadAll();
        List<Long> updateProjectList = new ArrayList<>();
        for (Project originProject : projectList) {
            boolean flag = false;
            for (Project newProject : saveProjectList) {
                if (originProject.getId().equals(newProject.getId())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                updateProjectList.add(originProject.getId());
            }
        }
        if (!updateProjectList.isEmpty()) {
            getProjectDao().deleteByKeyInTx(updateProjectList);
        }

        // 保存或更新
        if (saveProjectList.size() > 0) {
            getProjectDao().insertOrReplaceInTx(saveProjectList);
        }

        // 删除
        if (deleteProjectList.size() > 0) {
            getProjectDao().deleteByKeyInTx(deleteProjectList);
        }

        // 保存或更新团队
        if (saveTeamList.size() > 0) {
            getTeamDao().insertOrReplaceInTx(saveTeamList);
        }

        // 删除团队
        if (deleteTeamList.size() > 0) {
            getTeamDao().deleteByKeyInTx(deleteTeamList);
        }
    }
}
