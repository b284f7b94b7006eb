/*
 * Coordinates password-free login across three carrier helpers (cmcc, unicom, telecom). The
 * constructor registers with LoginEventObservable, and init builds every helper and wires each one
 * to a single shared proxy listener; preGetNumber and avoidPwdLogin work only after a successful
 * init. Each of these calls resolves the current operator through getOperator and selectInstance,
 * then delegates to the matching helper. Helper results come back through loginListenerProxy,
 * which forwards them to the caller's listener and logs a dot event. A successful token also stops
 * the retry scheduler, which preGetNumber starts after a successful number fetch.
 */
package com.sh.sdk.shareinstall.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.config.AppConfig;
import com.sh.sdk.shareinstall.util.CheckUtils;
import com.sh.sdk.shareinstall.util.SimOperatorUtil;
import com.sh.sdk.shareinstall.helper.CmccLoginHelper;
import com.sh.sdk.shareinstall.helper.DotReporter;
import com.sh.sdk.shareinstall.helper.TelecomLoginHelper;
import com.sh.sdk.shareinstall.helper.UnicomAvoidPwdLogin;
import com.sh.sdk.shareinstall.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.listener.IAvoidPwdInstance;
import com.sh.sdk.shareinstall.listener.PreGetNumberListener;
import com.sh.sdk.shareinstall.model.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.model.NotifyMsgModel;
import com.sh.sdk.shareinstall.model.UnicomAuthThemeConfigModel;

import java.util.Observable;
import java.util.Observer;

public class AvoidPwdLoginManager implements Observer {
    private Context context;
    private String sdkKey = "";
    private boolean initialized = false;

    /**
     * Static credentials are read by initCmcc, initUnicom and initTelecom when init runs, so they
     * must be set before init for the helpers to receive them.
     */
    public static String cmccAppId = "";
    public static String cmccAppKey = "";
    public static String unicomAppId = "";
    public static String unicomAppKey = "";
    public static String unicomAppSecret = "";
    public static String telecomAppId = "";
    public static String telecomAppKey = "";

    /**
     * Retry periods are in milliseconds: 2 * 60 * 1000 = 120000 ms, two minutes. They are copied
     * into the scheduler only when preGetNumber first creates it, so later changes do not reach an
     * existing scheduler.
     */
    public static long cmccRetryIntervalMs = 2 * 60 * 1000L;
    public static long unicomRetryIntervalMs = 2 * 60 * 1000L;
    public static long telecomRetryIntervalMs = 2 * 60 * 1000L;

    private CmccLoginHelper cmccLoginHelper;
    private UnicomAvoidPwdLogin unicomLoginHelper;
    private TelecomLoginHelper telecomLoginHelper;

    private PreGetNumberScheduler retryScheduler;

    /**
     * Registers with the shared observable so that update receives its notifications for as long
     * as this manager stays an observer.
     */
    public AvoidPwdLoginManager(Context context, String deviceKey) {
        this.context = context;
        this.sdkKey = deviceKey;
        LoginEventObservable.getInstance().addObserver(this);
    }

    public void init(CmccAuthThemeConfigModel cmConfigModel,
                     AuthViewConfig ctConfig,
                     UnicomAuthThemeConfigModel ucmConfigModel,
                     AvoidPwdLoginInitListener listener) {
        // The helpers are built and wired before any check below, so even an init that reports an
        // error replaces the helpers from an earlier init.
        initCmcc(cmConfigModel);
        initTelecom(ctConfig);
        initUnicom(ucmConfigModel);
        // With a null listener init returns here and initialized stays false, so preGetNumber and
        // avoidPwdLogin will both report errors afterwards.
        if (listener == null) {
            return;
        }
        // The base SDK must already have set AppConfig.sdkInitSuccess; otherwise init fails here
        // even though the helpers exist.
        if (!AppConfig.sdkInitSuccess) {
            listener.onInitError("");
            return;
        }
        if (context == null) {
            listener.onInitError("");
            return;
        }
        initialized = true;
        listener.onInitSuccess();
    }

    private void initCmcc(CmccAuthThemeConfigModel configModel) {
        cmccLoginHelper = new CmccLoginHelper();
        cmccLoginHelper.init(context, cmccAppId, cmccAppKey, unicomAppSecret, sdkKey, configModel);
        cmccLoginHelper.setAvoidPwdLoginListener(loginListenerProxy);
    }

    private void initUnicom(UnicomAuthThemeConfigModel configModel) {
        unicomLoginHelper = new UnicomAvoidPwdLogin();
        unicomLoginHelper.init(context, unicomAppId, unicomAppKey, sdkKey, configModel);
        unicomLoginHelper.setAvoidPwdLoginListener(loginListenerProxy);
    }

    private void initTelecom(AuthViewConfig ctConfig) {
        telecomLoginHelper = new TelecomLoginHelper();
        telecomLoginHelper.init(context, telecomAppId, telecomAppKey, sdkKey, ctConfig);
        telecomLoginHelper.setAvoidPwdLoginListener(loginListenerProxy);
    }

    /**
     * Compares the resolved operator against each carrier code in turn (cmcc, then unicom, then
     * telecom). It returns null when none matches, which both callers turn into an error.
     */
    private IAvoidPwdInstance selectInstance() {
        String operator = getOperator();
        if (CheckUtils.isEqual(operator, "")) {
            return cmccLoginHelper;
        } else if (CheckUtils.isEqual(operator, "")) {
            return unicomLoginHelper;
        } else if (CheckUtils.isEqual(operator, "")) {
            return telecomLoginHelper;
        }
        return null;
    }

    /**
     * Only the cmcc helper is released; the unicom and telecom helpers are left as they are.
     */
    public void releaseCmcc() {
        if (cmccLoginHelper != null) {
            cmccLoginHelper.release();
        }
    }

    public void preGetNumber(final PreGetNumberListener listener) {
        if (!initialized) {
            if (listener != null) {
                listener.onPreGetNumberError("");
            }
            return;
        }
        
        // Created lazily once per manager, with the static intervals as they are at this first
        // call.
        if (retryScheduler == null) {
            retryScheduler = new PreGetNumberScheduler(cmccRetryIntervalMs, unicomRetryIntervalMs, telecomRetryIntervalMs);
        }
        
        final IAvoidPwdInstance instance = selectInstance();
        if (instance == null) {
            if (listener != null) {
                listener.onPreGetNumberError("");
            }
            return;
        }
        // Replaces the helper's prefetch listener. Only a success starts periodic refetching for
        // this helper; an error just forwards the message.
        instance.setPreGetNumberListener(new PreGetNumberListener() {
            @Override
            public void onPreGetNumberSuccess(String number) {
                if (listener != null) {
                    listener.onPreGetNumberSuccess(number);
                }
                retryScheduler.schedule(instance);
            }

            @Override
            public void onPreGetNumberError(String msg) {
                if (listener != null) {
                    listener.onPreGetNumberError(msg);
                }
            }
        });
        instance.preGetNumber(true);
    }

    public void cancelRetry() {
        if (retryScheduler != null) {
            retryScheduler.cancel();
        }
    }

    private AvoidPwdLoginListener loginListener;
    /**
     * One proxy is shared by all three helpers, so avoidPwdLogin can swap loginListener per call
     * without rewiring any helper.
     */
    private AvoidPwdLoginListener loginListenerProxy = new AvoidPwdLoginListener() {
        @Override
        public void onGetLoginTokenSuccess(String operator, String appId, String token) {
            onLoginTokenSuccess(operator, appId, token);
        }

        @Override
        public void onGetLoginTokenFaild(String operator, int code, String msg) {
            onLoginTokenFailed(operator, code, msg);
        }

        @Override
        public void onOtherWayLogin() {
            notifyOtherWayLogin();
        }
    };

    public void avoidPwdLogin(Activity activity, AvoidPwdLoginListener listener) {
        // The listener is stored before the checks so that the early failures below, with code
        // 1002, still reach it.
        this.loginListener = listener;
        if (!initialized) {
            onLoginTokenFailed(getOperator(), 1002, "");
            return;
        }
        IAvoidPwdInstance instance = selectInstance();
        if (instance == null) {
            onLoginTokenFailed(getOperator(), 1002, "");
            return;
        }
        instance.avoidPwdLogin(activity);
    }

    // Falls back to the SIM operator when the permission is not granted
    private String getOperator() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return cmccLoginHelper == null ? "" : cmccLoginHelper.getOperatorType();
        }
        if (ContextCompat.checkSelfPermission(context, "") != PackageManager.PERMISSION_GRANTED) {
            return getSimOperator();
        }
        return cmccLoginHelper == null ? "" : cmccLoginHelper.getOperatorType();
    }

    /**
     * Maps the raw value from SimOperatorUtil onto an operator code. An empty or unrecognized
     * value gets the final fallback return.
     */
    private String getSimOperator() {
        String operator = SimOperatorUtil.getOperator(context);
        if (TextUtils.isEmpty(operator)) {
            return "";
        } else {
            if ("".equals(operator)) {
                return "";
            } else if ("".equals(operator)) {
                return "";
            } else if ("".equals(operator)) {
                return "";
            }
            return "";
        }
    }

    /**
     * A token ends the need for prefetch retries, so the scheduler is cancelled after the listener
     * is told.
     */
    private void onLoginTokenSuccess(String operator, String appId, String token) {
        if (loginListener != null) {
            loginListener.onGetLoginTokenSuccess(operator, appId, token);
        }
        if (retryScheduler != null) {
            retryScheduler.cancel();
        }
        DotReporter.logDot(context, operator, "", "");
    }

    /**
     * Unlike success, a failure leaves any running retry timer in place.
     */
    private void onLoginTokenFailed(String operator, int code, String reason) {
        if (loginListener != null) {
            loginListener.onGetLoginTokenFaild(operator, code, reason);
        }
        DotReporter.logDot(context, operator, "", "");
    }

    private void notifyOtherWayLogin() {
        if (loginListener != null) {
            loginListener.onOtherWayLogin();
        }
    }

    /**
     * Ignores arguments that are not NotifyMsgModel; among those, only code 1 is acted on, routed
     * to the same callback as the helpers' other-way login.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof NotifyMsgModel) {
            NotifyMsgModel model = (NotifyMsgModel) arg;
            if (model.getCode() == 1) {
                notifyOtherWayLogin();
            }
        }
    }
}
