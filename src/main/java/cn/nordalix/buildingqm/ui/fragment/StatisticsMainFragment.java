/*
 * Hosts a web statistics page and routes its JavaScript callbacks to native actions.
 * initContentView casts the context to NavigationListener, registers the callback, and loads the
 * page URL with the session token appended. Issue-list requests arrive as JSON, are parsed into
 * StatIssueListParam and open StatisticsIssueListActivity. Error events with code 401 show the
 * sync error dialog; all other codes are only logged.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.DialogInterface;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.domain.js.StatIssueListParam;
import cn.nordalix.buildingqm.ui.activity.StatisticsIssueListActivity;
import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.dialog.listener.DialogClickListener;
import cn.nordalix.inspectionframework.domain.js.ErrorEvent;
import cn.nordalix.inspectionframework.domain.js.JsCallNativeMessage;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.ui.fragment.BaseStatisticsFragment;

public class StatisticsMainFragment extends BaseStatisticsFragment {

    private NavigationListener navigationListener;

    @Override
    protected void initContentView() {
        // Throws ClassCastException if the hosting context does not implement NavigationListener.
        navigationListener = (NavigationListener) getContext();
        setCallback(new BaseStatisticsFragment.StatisticsCallback() {
            @Override
            public void hideBottomTabBar() {
                // The page hiding the tab bar maps to onStatisticsBack, and showing it maps to
                // onStatisticsClose.
                navigationListener.onStatisticsBack();
            }

            @Override
            public void showBottomTabBar() {
                navigationListener.onStatisticsClose();
            }

            @Override
            public void gotoIssueList(String param) {
                StatIssueListParam statIssueListParam = parseIssueListParam(param);
                openIssueList(statIssueListParam);
            }

            @Override
            public void onErrorEvent(ErrorEvent errorEvent) {
                handleErrorEvent(errorEvent);
            }

            // Messages from the page that no other callback handles are ignored.
            @Override
            public void onUnhandledMessage(JsCallNativeMessage jsCallNativeMessage) {
            }
        });
        // The session token goes into the query string, so the page loads for the current user.
        String url = BuildingApiClient.getBaseUrl() + String.format("" +
                "/stat_h5/proj_inspect/catalog.html?token=%1$s",
                UserSession.getInstance().getToken());
        getWebView().loadUrl(url);
    }

    private void openIssueList(StatIssueListParam param) {
        String title = getString(R.string.statistics_issue_list);
        StatisticsIssueListActivity.startNewStatistics(getActivity(), title, param.getProjectID(), param.getCategoryKey(), param.getAreaID());
    }

    private StatIssueListParam parseIssueListParam(String param) {
        StatIssueListParam statIssueListParam = new StatIssueListParam();
        // If parsing throws, the empty instance created above is returned, and the activity opens
        // with that instance's default field values.
        try {
            statIssueListParam = GsonUtils.getInstance().fromJson(param, StatIssueListParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statIssueListParam;
    }

    private void handleErrorEvent(ErrorEvent errorEvent) {
        int errorNo = errorEvent.getErrno();
        switch (errorNo) {
            case 401:
                // A 401 is mapped to one of the app's sync error codes so the shared error dialog
                // can show it; both buttons only close the dialog.
                SyncException syncException = new SyncException("E209");
                SyncErrorDialog.showErrorDialog(hostActivity, syncException, new DialogClickListener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            // Any other error number is only logged.
            default:
                LogUtil.e("H5统计错误未处理");
                break;
        }
    }

    /**
     * Implemented by the host so the page can drive the bottom tab bar.
     */
    public interface NavigationListener {
        void onStatisticsBack();

        void onStatisticsClose();
    }
}
