/*
 * Drives the sign-in screen: onCreate jumps straight to MainTabActivity when UserSession already
 * reports a login, and otherwise the login button runs attemptLogin. attemptLogin checks the input
 * and picks a server. It uses the default constant when the enterprise field is blank, the saved
 * URL when the typed enterprise id matches the saved one, and otherwise the URL found in the
 * enterprise list fetched from the default server. doLogin points both API clients at that URL
 * through switchServer and calls login. On success it stores the user, token, enterprise,
 * credentials and server time before navigating. The shared loading dialog is shown once per
 * attempt and dismissed on every success or error path.
 */
package cn.nordalix.buildingqm.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.domain.response.EnterpriseResponse;
import cn.nordalix.buildingqm.domain.response.LoginResponse;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.MarketUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.domain.biz.EnterpriseInfo;
import cn.nordalix.inspectionframework.sync.api.FrameworkApiClient;
import cn.nordalix.inspectionframework.ui.activity.BaseBindingActivity;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.NoSuchElementException;

public class LoginActivity extends BaseBindingActivity {

    /**
     * Holds this activity so the anonymous listeners below can pass it to ToastUtil and
     * MarketUtil.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // tryAutoLogin runs before the button is wired; if it navigates, finish() has been called
        // but setupLoginButton still runs on the finishing instance.
        tryAutoLogin();
        setupLoginButton();
    }

    private void setupLoginButton() {
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the form from saved credentials only when both name and password are stored; the
        // enterprise field is filled only if an id was also saved, otherwise whatever is in it
        // stays.
        String accountName = UserSession.getInstance().getLoginName();
        String accountPassword = UserSession.getInstance().getLoginPwd();
        String enterpriseId = UserSession.getInstance().getEnterpriseId();
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPassword)) {
            binding.etAccount.setText(accountName);
            binding.etPassword.setText(accountPassword);
            if (!TextUtils.isEmpty(enterpriseId)) {
                binding.etEnterprise.setText(enterpriseId);
            }
        }
    }

    /**
     * 尝试自动登陆，如果账号确认已登陆，则跳过登陆页面进入主页面
     */
    private void tryAutoLogin() {
        if (UserSession.getInstance().isLoggedIn()) {
            // The saved server must be restored before navigating so both API clients target the
            // enterprise server; an empty saved URL leaves their base URLs as they are.
            String serverUrl = UserSession.getInstance().getEnterpriseUrl();
            if (!TextUtils.isEmpty(serverUrl)) {
                switchServer(serverUrl);
            }
            navigateToMain();
        }
    }

    private void attemptLogin() {
        // Both values are trimmed, and the account is checked before the password, so at most one
        // toast appears per tap.
        final String account = binding.etAccount.getText().toString().trim();
        final String pwd = binding.etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(this, R.string.login_error_account_empty);
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, R.string.login_error_pwd_empty);
            return;
        }

        // The network check comes before the loading dialog is shown, so an offline tap never
        // leaves a dialog open.
        if (!NetworkUtil.isNetworkConnected(this)) {
            NetworkErrorToastUtil.show(this);
            return;
        }

        LoadingDialogManager.getInstance().show(this);

        final String enterpriseInput = binding.etEnterprise.getText().toString().trim();
        final String enterpriseId = UserSession.getInstance().getEnterpriseId();
        String url = UserSession.getInstance().getEnterpriseUrl();
        // Example: a blank field uses SERVER_URL with a null enterprise id; "A1" with a saved id
        // "A1" and a saved URL reuses that URL; "B2", or "A1" with no saved URL, falls through to
        // the lookup.
        if (TextUtils.isEmpty(enterpriseInput)) {
            // 企业号为空，使用默认服务器登录
            doLogin(account, pwd, null, BuildingConstants.SERVER_URL);
        } else if (enterpriseInput.equals(enterpriseId) && !TextUtils.isEmpty(url)) {
            // 企业号和之前登录的一致，直接使用已经存在的服务器地址进行登录
            doLogin(account, pwd, enterpriseId, url);
        } else {
            // 切换到默认服务器
            switchServer(BuildingConstants.SERVER_URL);
            // The enterprise list is served by the default server, which is why
            // switchServer(SERVER_URL) runs first. The items are flattened, exact matches on the
            // trimmed input are kept, and singleOrError fails with NoSuchElementException when
            // none match and IllegalArgumentException when several do.
            BuildingApiClient.getEnterpriseList()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(new Function<HttpResponse<EnterpriseResponse>, ObservableSource<EnterpriseInfo>>() {
                        @Override
                        public ObservableSource<EnterpriseInfo> apply(HttpResponse<EnterpriseResponse> response) throws Exception {
                            return Observable.fromIterable(response.getData().getItems());
                        }
                    })
                    .filter(new Predicate<EnterpriseInfo>() {
                        @Override
                        public boolean test(EnterpriseInfo enterpriseInfo) throws Exception {
                            return enterpriseInfo.getEnterprise_id().equals(enterpriseInput);
                        }
                    })
                    .singleOrError()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<EnterpriseInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(EnterpriseInfo enterpriseInfo) {
                            // The loading dialog is left open here because doLogin dismisses it
                            // when the login call finishes.
                            doLogin(account, pwd, enterpriseInfo.getEnterprise_id(), enterpriseInfo.getServer_url());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Retry in this dialog calls attemptLogin again, which reads the
                            // current field values and shows the loading dialog anew.
                            showLoginErrorDialog(e);
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });
        }
    }

    private void doLogin(final String account, final String pwd, final String enterpriseId, final String enterpriseUrl) {
        // Switches servers even when the URL is already set, so the login request always goes to
        // enterpriseUrl. enterpriseId is null for the default-server branch and is saved as such.
        switchServer(enterpriseUrl);
        BuildingApiClient
                .login(account, pwd)
                .subscribe(new Consumer<LoginResponse>() {
                    @Override
                    public void accept(LoginResponse response) {
                        // Saving enterprise id and URL with the login lets a later tryAutoLogin
                        // restore the server and a later attemptLogin skip the enterprise lookup.
                        UserSession.getInstance().saveLogin(response.getUser(), response.getToken(), enterpriseId,
                                enterpriseUrl);
                        UserSession.getInstance().setLoginName(account);
                        UserSession.getInstance().setLoginPwd(pwd);
                        // The response timestamp is scaled by 1000 in long arithmetic before being
                        // handed to setServerTime; a timestamp of 5 becomes 5000.
                        BuildingApplication.setServerTime(response.getHttpResponse().getTimestamp() * 1000L);
                        // navigateToMain finishes this activity, so the dismiss that follows only
                        // clears the shared loading dialog.
                        navigateToMain();
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        LogUtil.debug(throwable.getMessage());
                        HttpException httpException = (HttpException) throwable;
                        // Error code 995 shows the server's message in a dialog whose OK button
                        // offers the app market. Any other code shows a toast with the server
                        // message, falling back to login_failed when that message is empty.
                        if (httpException.getErrorCode() == 995) {
                            showMessageDialog(httpException.getErrorMessage());
                        } else {
                            String message;
                            if (!TextUtils.isEmpty(httpException.getErrorMessage())) {
                                message = httpException.getErrorMessage();
                            } else {
                                message = getString(R.string.login_failed);
                            }
                            ToastUtil.show(context, message);
                        }
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });

    }

    private void switchServer(String serverUrl) {
        // Both clients are updated together so framework requests and app requests reach the same
        // server.
        FrameworkApiClient.setServerUrl(serverUrl);
        BuildingApiClient.updateBaseUrl(serverUrl);
        LogUtil.info("切换私有服务器到：" + serverUrl);
    }

    private void showLoginErrorDialog(Throwable throwable) {
        int messageId;
        // NoSuchElementException comes from singleOrError when no enterprise id matched; every
        // other failure gets the generic enterprise-login message.
        if (throwable instanceof NoSuchElementException) {
            messageId = R.string.hint_enterprise_not_exist;
        } else {
            messageId = R.string.hint_enterprise_login_error;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.hint);
        alertDialog.setMessage(messageId);
        alertDialog.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                attemptLogin();
            }
        });
        alertDialog.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    private void showMessageDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String googlePlayPkgName = null;
                // App type 2 maps to BUILDING_QM_PACKAGE and type 3 to HOUSE_QM_PACKAGE; any other
                // type passes null. The market opens only when canOpenMarket allows it.
                if (AppTypeHelper.getAppType() == 2) {
                    googlePlayPkgName = BuildingConstants.BUILDING_QM_PACKAGE;
                } else if (AppTypeHelper.getAppType() == 3) {
                    googlePlayPkgName = BuildingConstants.HOUSE_QM_PACKAGE;
                }
                if (MarketUtil.canOpenMarket(context, googlePlayPkgName)) {
                    MarketUtil.openMarket(context, googlePlayPkgName, null);
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void navigateToMain() {
        startActivity(new Intent(this, MainTabActivity.class));
        // finish() takes the login screen off the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

}
