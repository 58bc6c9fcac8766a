/*
 * Maps layout resource ids to the binding classes of the app's data-bound layouts, and maps
 * binding variable ids back to their names. A caller first turns a root view's tag into a layout
 * id with getLayoutId, then passes that id to getDataBinder. getDataBinder either calls the
 * binding class's static bind, which checks the tag again, or, for the two include_statistics
 * layouts, builds the binding directly. Unknown input gives null or 0 rather than an exception, so
 * callers must test the result. Index 1 of the InnerBrLookup table is the variable id that the
 * statistics bindings' setVariable accepts.
 */
package android.databinding;

import android.view.View;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.databinding.FragmentBuildProjectStatisticsGeneralBinding;
import cn.nordalix.buildingqm.databinding.FragmentHouseProjectStatisticsGeneralBinding;
import cn.nordalix.buildingqm.databinding.ItemStatisticsHouseTaskBuildingBinding;
import cn.nordalix.buildingqm.databinding.LayoutIssueStatusSubFilterItemBinding;
import cn.nordalix.buildingqm.databinding.HouseTaskStatisticsOverviewBinding;
import cn.nordalix.buildingqm.databinding.ProjectIssueListBinding;
import cn.nordalix.buildingqm.databinding.ProjectIssueStateBinding;
import cn.nordalix.buildingqm.databinding.SelectNewHomeBuildingBinding;
import cn.nordalix.buildingqm.databinding.SelectNewHomeFloorBinding;
import cn.nordalix.buildingqm.databinding.SelectPersonBinding;
import cn.nordalix.buildingqm.databinding.StatisticsProjectIssueStateBinding;
import cn.nordalix.buildingqm.databinding.StatisticsRepairBinding;
import cn.nordalix.buildingqm.databinding.TaskIssueListBinding;
import cn.nordalix.inspectionframework.databinding.ActivityBaseLoginBinding;
import cn.nordalix.inspectionframework.databinding.ActivityPhotoGalleryBinding;
import cn.nordalix.inspectionframework.databinding.LayoutMultilayerTabAndFilterBarBinding;
import cn.nordalix.inspectionframework.databinding.ViewBaseSubTreeMultiChoiceFilterBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
  
  public DataBinderMapper() {
  }
  
  /**
   * Single-root lookup. Most layouts go through bind, which throws RuntimeException if the view's
   * tag does not name that layout. The two include_statistics layouts instead wrap the one view in
   * a one-element array and call the binding constructor with no tag check. Any other id falls
   * through to null, including 0 from getLayoutId.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case R.layout.activity_base_login :
        return ActivityBaseLoginBinding.bind(view, bindingComponent);
      case R.layout.activity_photo_gallery :
        return ActivityPhotoGalleryBinding.bind(view, bindingComponent);
      case R.layout.activity_select_new_home_building :
        return SelectNewHomeBuildingBinding.bind(view, bindingComponent);
      case R.layout.activity_select_new_home_floor :
        return SelectNewHomeFloorBinding.bind(view, bindingComponent);
      case R.layout.activity_select_person :
        return SelectPersonBinding.bind(view, bindingComponent);
      case R.layout.fragment_build_project_statistics_general :
        return FragmentBuildProjectStatisticsGeneralBinding.bind(view, bindingComponent);
      case R.layout.fragment_house_project_statistics_general :
        return FragmentHouseProjectStatisticsGeneralBinding.bind(view, bindingComponent);
      case R.layout.fragment_house_task_statistics_overview :
        return HouseTaskStatisticsOverviewBinding.bind(view, bindingComponent);
      case R.layout.fragment_project_issue_list :
        return ProjectIssueListBinding.bind(view, bindingComponent);
      case R.layout.fragment_statistics_repair :
        return StatisticsRepairBinding.bind(view, bindingComponent);
      case R.layout.fragment_task_issue_list :
        return TaskIssueListBinding.bind(view, bindingComponent);
      case R.layout.include_statistics_issue_state_num :
        return new ProjectIssueStateBinding(bindingComponent, new View[]{view});
      case R.layout.include_statistics_total_num :
        return new StatisticsProjectIssueStateBinding(bindingComponent, new View[]{view});
      case R.layout.item_statistics_house_task_building :
        return ItemStatisticsHouseTaskBuildingBinding.bind(view, bindingComponent);
      case R.layout.layout_issue_status_sub_filter_item :
        return LayoutIssueStatusSubFilterItemBinding.bind(view, bindingComponent);
      case R.layout.layout_multilayer_tab_and_filter_bar :
        return LayoutMultilayerTabAndFilterBarBinding.bind(view, bindingComponent);
      case R.layout.view_base_sub_tree_multi_choice_filter :
        return ViewBaseSubTreeMultiChoiceFilterBinding.bind(view, bindingComponent);
    }
    // Reached for a layout id that has no binding class here; the caller receives null and has to
    // handle it.
    return null;
  }
  /**
   * Multi-root variant. Only the two include_statistics layouts accept an array of root views, and
   * the array goes to the binding constructor unchanged. Every other id gives null, so a layout
   * listed only in the single-view switch above yields null here.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    switch(layoutId) {
      case R.layout.include_statistics_issue_state_num :
        return new ProjectIssueStateBinding(bindingComponent, views);
      case R.layout.include_statistics_total_num :
        return new StatisticsProjectIssueStateBinding(bindingComponent, views);
    }
    return null;
  }
  /**
   * Turns a root view tag into its layout id. Tags have the form layout/<name>_0; for example,
   * layout/activity_select_person_0 gives R.layout.activity_select_person. A null tag and an
   * unknown tag both give 0, which is never a valid resource id, so getDataBinder also returns
   * null for them.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/activity_select_new_home_floor_0":
        return R.layout.activity_select_new_home_floor;
      case "layout/include_statistics_total_num_0":
        return R.layout.include_statistics_total_num;
      case "layout/fragment_house_project_statistics_general_0":
        return R.layout.fragment_house_project_statistics_general;
      case "layout/include_statistics_issue_state_num_0":
        return R.layout.include_statistics_issue_state_num;
      case "layout/fragment_project_issue_list_0":
        return R.layout.fragment_project_issue_list;
      case "layout/layout_issue_status_sub_filter_item_0":
        return R.layout.layout_issue_status_sub_filter_item;
      case "layout/activity_photo_gallery_0":
        return R.layout.activity_photo_gallery;
      case "layout/view_base_sub_tree_multi_choice_filter_0":
        return R.layout.view_base_sub_tree_multi_choice_filter;
      case "layout/fragment_statistics_repair_0":
        return R.layout.fragment_statistics_repair;
      case "layout/activity_base_login_0":
        return R.layout.activity_base_login;
      case "layout/fragment_build_project_statistics_general_0":
        return R.layout.fragment_build_project_statistics_general;
      case "layout/activity_select_person_0":
        return R.layout.activity_select_person;
      case "layout/activity_select_new_home_building_0":
        return R.layout.activity_select_new_home_building;
      case "layout/layout_multilayer_tab_and_filter_bar_0":
        return R.layout.layout_multilayer_tab_and_filter_bar;
      case "layout/fragment_house_task_statistics_overview_0":
        return R.layout.fragment_house_task_statistics_overview;
      case "layout/fragment_task_issue_list_0":
        return R.layout.fragment_task_issue_list;
      case "layout/item_statistics_house_task_building_0":
        return R.layout.item_statistics_house_task_building;
    }
    return 0;
  }
  /**
   * Looks up a binding variable id by array index: 0 yields _all and 1 yields info. Any id below
   * 0, or at or past the array length of 5, yields null instead of raising an
   * ArrayIndexOutOfBoundsException.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * The array order is the id numbering. Inserting or reordering an entry shifts every later id
   * and no longer matches the hard-coded ids, such as the case 1 in the statistics bindings'
   * setVariable and the 1 they pass to notifyPropertyChanged.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
            "_all"
            ,"info"
            ,"statistics"
            ,"taskCategoryCls"
            ,"taskCategroyCls"};
  }
}
