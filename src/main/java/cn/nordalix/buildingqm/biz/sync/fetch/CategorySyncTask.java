/*
 * Pulls categories and check items for one team and category type since the last stored timestamp
 * and saves both, acting as the source of an RxJava Observable. The timestamp under key 2 is
 * scoped by team id and category type, so each pair advances independently. Times are converted
 * before the running check. When the sync has stopped, the observable completes and nothing is
 * saved or advanced.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.Team;
import cn.nordalix.buildingqm.domain.response.CategoryResponse;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class CategorySyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncTask;
    private Team team;
    private Integer categoryType;

    public CategorySyncTask(BaseSync syncTask, Team team, Integer categoryType) {
        this.syncTask = syncTask;
        this.team = team;
        this.categoryType = categoryType;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        HttpPortInfoHelper helper = HttpPortInfoHelper.getInstance();
        long lastTimestamp = helper.getUpdatedTime(2, String.valueOf(team.getId()),
                String.valueOf(categoryType));
        CategoryResponse categoryResponse = BuildingApiClient.getCategoryList(team.getId(),
                categoryType, lastTimestamp);
        List<Category> categoryList = categoryResponse.getCategory_list();
        List<CheckItem> checkItemList = categoryResponse.getCheck_item_list();
        MillisConverter.convertCategoryTimes(categoryList);
        MillisConverter.convertCheckItemTimes(checkItemList);
        if (!this.syncTask.isRunning()) {
            e.onComplete();
            return;
        }
        CategoryManager.getInstance().saveCategories(categoryList);
        CheckItemManager.getInstance().saveCheckItems(checkItemList);
        // Written after both saves, so an exception in either one leaves the old timestamp and the
        // same range is requested next time.
        helper.saveHttpPortInfo(Integer.valueOf(2),
                categoryResponse.getHttpResponse().getTimestamp(),
                String.valueOf(team.getId()),
                String.valueOf(categoryType));
        // The message counts a null list as 0.
        e.onNext("TeamId:" + team.getId() + " 数量：categoryList_" +
                ((categoryList == null) ? 0 : categoryList.size())
                + " checkItemList_" +
                ((checkItemList == null) ? 0 : checkItemList.size()));
    }
}
