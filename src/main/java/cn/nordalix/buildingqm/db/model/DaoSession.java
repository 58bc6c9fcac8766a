package cn.nordalix.buildingqm.db.model;

import java.util.Map;

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds one config and one DAO for each entity and hands out the DAOs. Adding an entity touches
 * six places here: a config field, a DAO field, the lookup in the constructor, the DAO
 * construction, the registration and the call in clear(). Leaving out the clear() call means that
 * entity is skipped when the others are cleared.
 */
public class DaoSession extends c_2 {

    /**
     * These are final and set only in the constructor. Each is the object its DAO is built with,
     * and clear() walks the same 29 objects.
     */
    private final a_2 areaDaoConfig;
    private final a_2 assignUserLogDaoConfig;
    private final a_2 categoryDaoConfig;
    private final a_2 checkItemDaoConfig;
    private final a_2 checkItemAttachmentDaoConfig;
    private final a_2 customLogDaoConfig;
    private final a_2 fileDeleteLogDaoConfig;
    private final a_2 fileDownloadLogDaoConfig;
    private final a_2 fileResourceDaoConfig;
    private final a_2 fileUploadLogDaoConfig;
    private final a_2 fixingPresetDaoConfig;
    private final a_2 httpPortInfoDaoConfig;
    private final a_2 issueDaoConfig;
    private final a_2 issueDescLogDaoConfig;
    private final a_2 issueLogDaoConfig;
    private final a_2 issueRoleDaoConfig;
    private final a_2 projCustomSettingDaoConfig;
    private final a_2 projectDaoConfig;
    private final a_2 projSettingDaoConfig;
    private final a_2 repossessionInfoDaoConfig;
    private final a_2 repossessionLogDaoConfig;
    private final a_2 repossessionMeterRecordDaoConfig;
    private final a_2 taskDaoConfig;
    private final a_2 taskRoleDaoConfig;
    private final a_2 taskSquadDaoConfig;
    private final a_2 teamDaoConfig;
    private final a_2 teamSettingDaoConfig;
    private final a_2 userDaoConfig;
    private final a_2 userCareScopeDaoConfig;

    private final AreaDao areaDao;
    private final AssignUserLogDao assignUserLogDao;
    private final CategoryDao categoryDao;
    private final CheckItemDao checkItemDao;
    private final CheckItemAttachmentDao checkItemAttachmentDao;
    private final CustomLogDao customLogDao;
    private final FileDeleteLogDao fileDeleteLogDao;
    private final FileDownloadLogDao fileDownloadLogDao;
    private final FileResourceDao fileResourceDao;
    private final FileUploadLogDao fileUploadLogDao;
    private final FixingPresetDao fixingPresetDao;
    private final HttpPortInfoDao httpPortInfoDao;
    private final IssueDao issueDao;
    private final IssueDescLogDao issueDescLogDao;
    private final IssueLogDao issueLogDao;
    private final IssueRoleDao issueRoleDao;
    private final ProjCustomSettingDao projCustomSettingDao;
    private final ProjectDao projectDao;
    private final ProjSettingDao projSettingDao;
    private final RepossessionInfoDao repossessionInfoDao;
    private final RepossessionLogDao repossessionLogDao;
    private final RepossessionMeterRecordDao repossessionMeterRecordDao;
    private final TaskDao taskDao;
    private final TaskRoleDao taskRoleDao;
    private final TaskSquadDao taskSquadDao;
    private final TeamDao teamDao;
    private final TeamSettingDao teamSettingDao;
    private final UserDao userDao;
    private final UserCareScopeDao userCareScopeDao;

    /**
     * daoConfigMap must hold an entry for every DAO class looked up below. Map.get returns null
     * for an absent class, and the chained a() call then throws NullPointerException, so no
     * session is returned. The same type is passed to every config.
     */
    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2>
            daoConfigMap) {
        // Java requires super(db) to run first. The DAOs below receive this session, so the order
        // is base session, then configs, then DAOs, then registration.
        super(db);

        // The session keeps what a() returns on the map value, not the map value itself. The DAO
        // construction and clear() use only the kept object.
        areaDaoConfig = daoConfigMap.get(AreaDao.class).a();
        areaDaoConfig.a(type);

        assignUserLogDaoConfig = daoConfigMap.get(AssignUserLogDao.class).a();
        assignUserLogDaoConfig.a(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).a();
        categoryDaoConfig.a(type);

        checkItemDaoConfig = daoConfigMap.get(CheckItemDao.class).a();
        checkItemDaoConfig.a(type);

        checkItemAttachmentDaoConfig = daoConfigMap.get(CheckItemAttachmentDao.class).a();
        checkItemAttachmentDaoConfig.a(type);

        customLogDaoConfig = daoConfigMap.get(CustomLogDao.class).a();
        customLogDaoConfig.a(type);

        fileDeleteLogDaoConfig = daoConfigMap.get(FileDeleteLogDao.class).a();
        fileDeleteLogDaoConfig.a(type);

        fileDownloadLogDaoConfig = daoConfigMap.get(FileDownloadLogDao.class).a();
        fileDownloadLogDaoConfig.a(type);

        fileResourceDaoConfig = daoConfigMap.get(FileResourceDao.class).a();
        fileResourceDaoConfig.a(type);

        fileUploadLogDaoConfig = daoConfigMap.get(FileUploadLogDao.class).a();
        fileUploadLogDaoConfig.a(type);

        fixingPresetDaoConfig = daoConfigMap.get(FixingPresetDao.class).a();
        fixingPresetDaoConfig.a(type);

        httpPortInfoDaoConfig = daoConfigMap.get(HttpPortInfoDao.class).a();
        httpPortInfoDaoConfig.a(type);

        issueDaoConfig = daoConfigMap.get(IssueDao.class).a();
        issueDaoConfig.a(type);

        issueDescLogDaoConfig = daoConfigMap.get(IssueDescLogDao.class).a();
        issueDescLogDaoConfig.a(type);

        issueLogDaoConfig = daoConfigMap.get(IssueLogDao.class).a();
        issueLogDaoConfig.a(type);

        issueRoleDaoConfig = daoConfigMap.get(IssueRoleDao.class).a();
        issueRoleDaoConfig.a(type);

        projCustomSettingDaoConfig = daoConfigMap.get(ProjCustomSettingDao.class).a();
        projCustomSettingDaoConfig.a(type);

        projectDaoConfig = daoConfigMap.get(ProjectDao.class).a();
        projectDaoConfig.a(type);

        projSettingDaoConfig = daoConfigMap.get(ProjSettingDao.class).a();
        projSettingDaoConfig.a(type);

        repossessionInfoDaoConfig = daoConfigMap.get(RepossessionInfoDao.class).a();
        repossessionInfoDaoConfig.a(type);

        repossessionLogDaoConfig = daoConfigMap.get(RepossessionLogDao.class).a();
        repossessionLogDaoConfig.a(type);

        repossessionMeterRecordDaoConfig = daoConfigMap.get(RepossessionMeterRecordDao.class).a();
        repossessionMeterRecordDaoConfig.a(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).a();
        taskDaoConfig.a(type);

        taskRoleDaoConfig = daoConfigMap.get(TaskRoleDao.class).a();
        taskRoleDaoConfig.a(type);

        taskSquadDaoConfig = daoConfigMap.get(TaskSquadDao.class).a();
        taskSquadDaoConfig.a(type);

        teamDaoConfig = daoConfigMap.get(TeamDao.class).a();
        teamDaoConfig.a(type);

        teamSettingDaoConfig = daoConfigMap.get(TeamSettingDao.class).a();
        teamSettingDaoConfig.a(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).a();
        userDaoConfig.a(type);

        userCareScopeDaoConfig = daoConfigMap.get(UserCareScopeDao.class).a();
        userCareScopeDaoConfig.a(type);

        // DAOs are built only after every config field is assigned, because each DAO takes its
        // config field. Moving a construction above its config assignment fails to compile, since
        // a blank final field cannot be read before it is set.
        areaDao = new AreaDao(areaDaoConfig, this);
        assignUserLogDao = new AssignUserLogDao(assignUserLogDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        checkItemDao = new CheckItemDao(checkItemDaoConfig, this);
        checkItemAttachmentDao = new CheckItemAttachmentDao(checkItemAttachmentDaoConfig, this);
        customLogDao = new CustomLogDao(customLogDaoConfig, this);
        fileDeleteLogDao = new FileDeleteLogDao(fileDeleteLogDaoConfig, this);
        fileDownloadLogDao = new FileDownloadLogDao(fileDownloadLogDaoConfig, this);
        fileResourceDao = new FileResourceDao(fileResourceDaoConfig, this);
        fileUploadLogDao = new FileUploadLogDao(fileUploadLogDaoConfig, this);
        fixingPresetDao = new FixingPresetDao(fixingPresetDaoConfig, this);
        httpPortInfoDao = new HttpPortInfoDao(httpPortInfoDaoConfig, this);
        issueDao = new IssueDao(issueDaoConfig, this);
        issueDescLogDao = new IssueDescLogDao(issueDescLogDaoConfig, this);
        issueLogDao = new IssueLogDao(issueLogDaoConfig, this);
        issueRoleDao = new IssueRoleDao(issueRoleDaoConfig, this);
        projCustomSettingDao = new ProjCustomSettingDao(projCustomSettingDaoConfig, this);
        projectDao = new ProjectDao(projectDaoConfig, this);
        projSettingDao = new ProjSettingDao(projSettingDaoConfig, this);
        repossessionInfoDao = new RepossessionInfoDao(repossessionInfoDaoConfig, this);
        repossessionLogDao = new RepossessionLogDao(repossessionLogDaoConfig, this);
        repossessionMeterRecordDao = new RepossessionMeterRecordDao(repossessionMeterRecordDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        taskRoleDao = new TaskRoleDao(taskRoleDaoConfig, this);
        taskSquadDao = new TaskSquadDao(taskSquadDaoConfig, this);
        teamDao = new TeamDao(teamDaoConfig, this);
        teamSettingDao = new TeamSettingDao(teamSettingDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userCareScopeDao = new UserCareScopeDao(userCareScopeDaoConfig, this);

        // Registration comes last, after every DAO exists. Each entity class must be paired with
        // its own DAO.
        registerDao(Area.class, areaDao);
        registerDao(AssignUserLog.class, assignUserLogDao);
        registerDao(Category.class, categoryDao);
        registerDao(CheckItem.class, checkItemDao);
        registerDao(CheckItemAttachment.class, checkItemAttachmentDao);
        registerDao(CustomLog.class, customLogDao);
        registerDao(FileDeleteLog.class, fileDeleteLogDao);
        registerDao(FileDownloadLog.class, fileDownloadLogDao);
        registerDao(FileResource.class, fileResourceDao);
        registerDao(FileUploadLog.class, fileUploadLogDao);
        registerDao(FixingPreset.class, fixingPresetDao);
        registerDao(HttpPortInfo.class, httpPortInfoDao);
        registerDao(Issue.class, issueDao);
        registerDao(IssueDescLog.class, issueDescLogDao);
        registerDao(IssueLog.class, issueLogDao);
        registerDao(IssueRole.class, issueRoleDao);
        registerDao(ProjCustomSetting.class, projCustomSettingDao);
        registerDao(Project.class, projectDao);
        registerDao(ProjSetting.class, projSettingDao);
        registerDao(RepossessionInfo.class, repossessionInfoDao);
        registerDao(RepossessionLog.class, repossessionLogDao);
        registerDao(RepossessionMeterRecord.class, repossessionMeterRecordDao);
        registerDao(Task.class, taskDao);
        registerDao(TaskRole.class, taskRoleDao);
        registerDao(TaskSquad.class, taskSquadDao);
        registerDao(Team.class, teamDao);
        registerDao(TeamSetting.class, teamSettingDao);
        registerDao(User.class, userDao);
        registerDao(UserCareScope.class, userCareScopeDao);
    }
    
    /**
     * Calls c() on each of the 29 configs kept by the constructor, in the order they were built.
     * It touches neither the DAO fields nor the database handle passed to the constructor.
     */
    public void clear() {
        areaDaoConfig.c();
        assignUserLogDaoConfig.c();
        categoryDaoConfig.c();
        checkItemDaoConfig.c();
        checkItemAttachmentDaoConfig.c();
        customLogDaoConfig.c();
        fileDeleteLogDaoConfig.c();
        fileDownloadLogDaoConfig.c();
        fileResourceDaoConfig.c();
        fileUploadLogDaoConfig.c();
        fixingPresetDaoConfig.c();
        httpPortInfoDaoConfig.c();
        issueDaoConfig.c();
        issueDescLogDaoConfig.c();
        issueLogDaoConfig.c();
        issueRoleDaoConfig.c();
        projCustomSettingDaoConfig.c();
        projectDaoConfig.c();
        projSettingDaoConfig.c();
        repossessionInfoDaoConfig.c();
        repossessionLogDaoConfig.c();
        repossessionMeterRecordDaoConfig.c();
        taskDaoConfig.c();
        taskRoleDaoConfig.c();
        taskSquadDaoConfig.c();
        teamDaoConfig.c();
        teamSettingDaoConfig.c();
        userDaoConfig.c();
        userCareScopeDaoConfig.c();
    }

    /**
     * The DAO fields are final, so every getter returns the same instance for the life of the
     * session.
     */
    public AreaDao getAreaDao() {
        return areaDao;
    }

    public AssignUserLogDao getAssignUserLogDao() {
        return assignUserLogDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public CheckItemDao getCheckItemDao() {
        return checkItemDao;
    }

    public CheckItemAttachmentDao getCheckItemAttachmentDao() {
        return checkItemAttachmentDao;
    }

    public CustomLogDao getCustomLogDao() {
        return customLogDao;
    }

    public FileDeleteLogDao getFileDeleteLogDao() {
        return fileDeleteLogDao;
    }

    public FileDownloadLogDao getFileDownloadLogDao() {
        return fileDownloadLogDao;
    }

    public FileResourceDao getFileResourceDao() {
        return fileResourceDao;
    }

    public FileUploadLogDao getFileUploadLogDao() {
        return fileUploadLogDao;
    }

    public FixingPresetDao getFixingPresetDao() {
        return fixingPresetDao;
    }

    public HttpPortInfoDao getHttpPortInfoDao() {
        return httpPortInfoDao;
    }

    public IssueDao getIssueDao() {
        return issueDao;
    }

    public IssueDescLogDao getIssueDescLogDao() {
        return issueDescLogDao;
    }

    public IssueLogDao getIssueLogDao() {
        return issueLogDao;
    }

    public IssueRoleDao getIssueRoleDao() {
        return issueRoleDao;
    }

    public ProjCustomSettingDao getProjCustomSettingDao() {
        return projCustomSettingDao;
    }

    public ProjectDao getProjectDao() {
        return projectDao;
    }

    public ProjSettingDao getProjSettingDao() {
        return projSettingDao;
    }

    public RepossessionInfoDao getRepossessionInfoDao() {
        return repossessionInfoDao;
    }

    public RepossessionLogDao getRepossessionLogDao() {
        return repossessionLogDao;
    }

    public RepossessionMeterRecordDao getRepossessionMeterRecordDao() {
        return repossessionMeterRecordDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TaskRoleDao getTaskRoleDao() {
        return taskRoleDao;
    }

    public TaskSquadDao getTaskSquadDao() {
        return taskSquadDao;
    }

    public TeamDao getTeamDao() {
        return teamDao;
    }

    public TeamSettingDao getTeamSettingDao() {
        return teamSettingDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserCareScopeDao getUserCareScopeDao() {
        return userCareScopeDao;
    }

}
