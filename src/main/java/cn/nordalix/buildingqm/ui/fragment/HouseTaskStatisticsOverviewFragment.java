/*
 * Shows a task's issue overview within a project: a whole-task summary bound to the layout, plus a
 * list of buildings that each carry their own overview. loadOverview fetches the summary with no
 * building id, its reply calls loadHouseBuildings, and that reply calls loadBuildingOverviews.
 * That last step requests every building's overview in parallel on a worker thread and refreshes
 * the list once all have replied. The loading dialog opened by loadOverview stays up through the
 * chain until it ends or fails, and every retry starts again from loadOverview. taskCategoryCls,
 * read from the arguments, is sent with each overview request and decides which progress tabs are
 * tinted.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialogManager;
import cn.nordalix.buildingqm.databinding.HouseTaskStatisticsOverviewBinding;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsHouseBuildingListResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskHouseOverviewResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseBuilding;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseOverview;
import cn.nordalix.buildingqm.ui.adapter.HouseBuildingAdapter;
import cn.nordalix.framework.util.DrawableUtils;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HouseTaskStatisticsOverviewFragment extends BaseFragment {
    private View rootView;
    private HouseTaskStatisticsOverviewBinding overviewBinding;
    private Long projectId;
    private Long taskId;
    /**
     * Default used when the arguments carry no category; updateTabBackgrounds tests for this same
     * value.
     */
    private int taskCategoryCls = 28;

    private HouseBuildingAdapter buildingAdapter;
    /**
     * Replaced wholesale by the server's list in loadHouseBuildings; loadBuildingOverviews reads
     * this field when its thread runs.
     */
    private List<StatisticsTaskHouseBuilding> houseBuildings = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_task_statistics_overview, container, false);
        overviewBinding = HouseTaskStatisticsOverviewBinding.bind(rootView);
        Bundle data = getArguments();
        // The project id is required; without it a toast is shown and the view is returned without
        // loading.
        projectId = data.getLong("PROJECT_ID", BuildingConstants.INVALID_LONG_ID);
        if (projectId.equals(BuildingConstants.INVALID_LONG_ID)) {
            ToastUtil.show(getActivity(), "\u83b7\u53d6\u9879\u76eeID\u5931\u8d25");
            return rootView;
        }
        taskId = data.getLong("PROJECT_OR_TASK_ID");
        if (null == taskId) {
            ToastUtil.show(getActivity(), "\u83b7\u53d6\u4efb\u52a1ID\u5931\u8d25");
            return rootView;
        }
        // Keeps the default when the argument is absent, and binds the value before any data
        // arrives so the layout can show the matching tabs.
        taskCategoryCls = data.getInt("CHECK_TASK_CATEGORY_CLS", taskCategoryCls);
        overviewBinding.setStatus(taskCategoryCls);

        initList();
        loadOverview();

        return rootView;
    }

    /**
     * Tinting needs taskCategoryCls, which onCreateView has already read.
     */
    private void initList() {
        updateTabBackgrounds();
        buildingAdapter = new HouseBuildingAdapter(getActivity(), houseBuildings);
        overviewBinding.buildingGeneralList.setAdapter(buildingAdapter);
        // A fully transparent selector removes the pressed highlight from the rows.
        overviewBinding.buildingGeneralList.setSelector(new ColorDrawable(0x00000000));
    }

    private void updateTabBackgrounds() {
        // For 28, the checked, repair and approved layouts are tinted; for any other value, the
        // repair, approved and overview layouts are. In both cases the first two layouts get the
        // underline with arrow and the last gets the plain underline.
        if (taskCategoryCls == 28) {
            overviewBinding.checkedLayout.setBackgroundDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                    R.drawable.bg_statistics_progress_underline_with_arrow, R.color.issue_status_wait_appoint));
            overviewBinding.repairProgressLayout.setBackgroundDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                    R.drawable.bg_statistics_progress_underline_with_arrow, R.color.issue_status_wait_repair));
            overviewBinding.approvedProgressLayout.setBackgroundDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                    R.drawable.bg_statistics_progress_underline, R.color.issue_status_wait_audit));
        } else {
            overviewBinding.repairProgressLayout.setBackgroundDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                    R.drawable.bg_statistics_progress_underline_with_arrow, R.color.issue_status_wait_repair));
            overviewBinding.approvedProgressLayout.setBackgroundDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                    R.drawable.bg_statistics_progress_underline_with_arrow, R.color.issue_status_wait_audit));
            overviewBinding.overviewLayout.setBackgroundDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                    R.drawable.bg_statistics_progress_underline, R.color.issue_status_pass_audit));
        }
    }

    /**
     * With no network it only shows a toast: no dialog and no request.
     */
    private void loadOverview() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            NetworkErrorToastUtil.show(getActivity());
            return;
        }
        LoadingDialogManager.getInstance().showLoading(getActivity());
        // A null building id asks for the whole task's overview; loadBuildingOverviews later sends
        // each building's id to the same call.
        BuildingApiClient.getStatisticsTaskHouseOverview(taskCategoryCls, projectId, taskId, null, 0L)
                .subscribe(new Consumer<StatisticsTaskHouseOverviewResponse>() {
                    @Override
                    public void accept(StatisticsTaskHouseOverviewResponse data) {
                        StatisticsTaskHouseOverview overview = data.getItem();
                        overviewBinding.setStatus(taskCategoryCls);
                        overviewBinding.setOverview(overview);

                        // The dialog stays open across the next two steps.
                        loadHouseBuildings();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialogManager.getInstance().dismissLoading();
                        SyncErrorDialog.showErrorDialog(getActivity(), throwable,
                                new DialogActionListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        loadOverview();
                                    }

                                    @Override
                                    public void onNegativeClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
    }

    private void loadHouseBuildings() {
        BuildingApiClient.getStatisticsTaskBuildingList(projectId, taskId, 0L)
                .subscribe(new Consumer<StatisticsHouseBuildingListResponse>() {
                    @Override
                    public void accept(StatisticsHouseBuildingListResponse data) {
                        // Replaces the list object, so the adapter is given the new list directly.
                        houseBuildings = data.getItems();
                        buildingAdapter.setHouseBuildings(houseBuildings);
                        loadBuildingOverviews();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialogManager.getInstance().dismissLoading();
                        SyncErrorDialog.showErrorDialog(getActivity(), throwable,
                                new DialogActionListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        // Retry starts from the task overview, which reopens the
                                        // loading dialog before reloading the buildings.
                                        loadOverview();
                                    }

                                    @Override
                                    public void onNegativeClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
    }

    /**
     * Uses a plain thread because it blocks on the latch until every building has replied.
     */
    private void loadBuildingOverviews() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One count per building. Both callbacks count down, so await returns after every
                // reply, and at once for an empty list.
                final CountDownLatch latch = new CountDownLatch(houseBuildings.size());
                // One pool of three threads is handed to every request and shut down after the
                // wait.
                ExecutorService executor = Executors.newFixedThreadPool(3);
                for (final StatisticsTaskHouseBuilding building : houseBuildings) {
                    BuildingApiClient.getStatisticsTaskHouseOverview(taskCategoryCls, projectId, taskId, building.getId(), 0L)
                            .subscribe(new Consumer<StatisticsTaskHouseOverviewResponse>() {
                                @Override
                                public void accept(StatisticsTaskHouseOverviewResponse data) {
                                    // Each building gets the category along with its overview
                                    // before the list is refreshed.
                                    building.setTaskCategoryCls(taskCategoryCls);
                                    building.setStatisticsTaskHouseOverview(data.getItem());
                                    latch.countDown();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(final Throwable throwable) {
                                    latch.countDown();
                                    // The first failure closes the dialog while the other requests
                                    // continue.
                                    LoadingDialogManager.getInstance().dismissLoading();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // A dialog is shown only when the manager returns one; either
                                    // button removes this throwable's entry from the manager.
                                    ErrorDialogFragment errorDialog = SyncErrorDialogManager.getInstance().getOrCreateDialog(getActivity(), throwable);
                                    if (errorDialog != null) {
                                        errorDialog.show(getActivity().getFragmentManager(), throwable.getMessage());
                                        errorDialog.setCallback(new DialogActionListener() {
                                            @Override
                                            public void onPositiveClick(DialogInterface dialog) {
                                                // Retry restarts the whole chain from the task
                                                // overview.
                                                loadOverview();
                                                SyncErrorDialogManager.getInstance().removeDialog(throwable);
                                            }

                                            @Override
                                            public void onNegativeClick(DialogInterface dialog) {
                                                dialog.dismiss();
                                                SyncErrorDialogManager.getInstance().removeDialog(throwable);
                                            }
                                        });
                                    }
                                }
                            });
                }
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the list is refreshed with whichever
                    // overviews have arrived.
                    e.printStackTrace();
                }
                executor.shutdownNow();

                // update ui
                final Activity activity = getActivity();
                // Skips the refresh once the fragment is detached and getActivity is null.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; the buildings were filled in place, so passing
                        // the same list makes the rows show their overviews.
                        buildingAdapter.setHouseBuildings(houseBuildings);
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
            }
        }).start();
    }
}
