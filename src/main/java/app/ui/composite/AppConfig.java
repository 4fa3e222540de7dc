package app.ui.composite;

import android.app.Activity;
import android.content.Context;

import app.base.util.ResourceUtils;
import app.card.flow.PrefsStore;

import b.f.BaseApi;
import app.base.response.ResponseCallback;
import com.google.gson.reflect.TypeToken;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.AuditSwitchBean;
import cn.talrolor.common.data.model.CoolingBean;
import cn.talrolor.common.data.model.CustomerServiceEmailVo;

import com.custom.http.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static wrappers for the sys_audit_config endpoints. Results that outlive a request are cached in
 * PrefsStore under fixed keys.
 */
public class AppConfig extends BaseApi {

	public interface AuditCallback {
		void onDone();
	}

	/** 从预缓存中读取开关值，同步方法 */
	public static boolean isAuditOpen() {
		// Reads only the cached flag and makes no network call. The value is whatever
		// refreshAuditSwitch last stored.
		return PrefsStore.getBoolean("key_is_open_audit");
	}

	// While the audit switch is open the app shows its review form: the screens ask under these
	// names.

	public static boolean isReviewMode() {
		return isAuditOpen();
	}

	public static boolean isSimpleMode() {
		return isAuditOpen();
	}

	public static boolean isBannerHidden() {
		return isAuditOpen();
	}

	public static boolean isSuperCallHidden() {
		return isAuditOpen();
	}

	public static boolean isDirectCall() {
		return isAuditOpen();
	}

	/** Tasks waiting for this process's first answer about the audit switch; null once it came. */
	private static List<Runnable> pendingTasks = new ArrayList<>();
	private static boolean auditLoading;

	/**
	 * Loads the audit switch and the cooling times at start. The requests belong to the
	 * application, so their answers are stored even when the screen has closed by then.
	 */
	public static void init(Activity activity) {
		loadCoolingConfig(activity.getApplicationContext());
		loadAuditSwitch(activity.getApplicationContext());
	}

	/**
	 * Runs the task on the main thread once the audit switch has been asked for in this process
	 * (answer or failure), at once when that has already happened.
	 */
	public static void runWhenReady(Activity activity, Runnable task) {
		if (pendingTasks == null) {
			task.run();
			return;
		}
		pendingTasks.add(task);
		loadAuditSwitch(activity.getApplicationContext());
	}

	private static void loadAuditSwitch(Context context) {
		if (auditLoading || pendingTasks == null) {
			return;
		}
		auditLoading = true;
		refreshAuditSwitch(context, new AuditCallback() {
			@Override
			public void onDone() {
				// The waiting tasks run in the next main-thread message.
				ResourceUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						List<Runnable> tasks = pendingTasks;
						pendingTasks = null;
						auditLoading = false;
						for (Runnable waiting : tasks) {
							waiting.run();
						}
					}
				});
			}
		});
	}

	/**
	 * 主动刷新一次审核开关，请求结束后回调 onDone，并根据结果更新缓存
	 */
	public static void refreshAuditSwitch(Context context, AuditCallback callback) {
		// Every path below writes "key_is_open_audit". A null response, null data, a request
		// failure or a closed switch all store false.
		fetchAuditConfig(context, new ResponseCallback() {
			@Override
			public void onSuccess(Object datas) {
				AppResponseDto appResponseDto = (AppResponseDto) datas;
				// onDone is called on each path after the switch is stored, so it reads the new value.
				if (appResponseDto == null) {
					PrefsStore.putBoolean("key_is_open_audit", false);
					callback.onDone();
					return;
				}
				AuditSwitchBean auditSwitchBean = (AuditSwitchBean) appResponseDto.data;
				if (auditSwitchBean == null) {
					PrefsStore.putBoolean("key_is_open_audit", false);
					callback.onDone();
					return;
				}
				// True is stored only when the switch is open and the version number is either
				// null or exactly "8". Any other version string stores false.
				if (auditSwitchBean.isAuditOpen()) {
					if (auditSwitchBean.getVersionNumber() != null) {
						if (!auditSwitchBean.getVersionNumber().equals(String.valueOf(8))) {
							PrefsStore.putBoolean("key_is_open_audit", false);
							callback.onDone();
							return;
						}
					}
					PrefsStore.putBoolean("key_is_open_audit", true);
				} else {
					PrefsStore.putBoolean("key_is_open_audit", false);
				}
				callback.onDone();
			}

			@Override
			public void onFailure(ResponseBean error) {
				PrefsStore.putBoolean("key_is_open_audit", false);
				callback.onDone();
			}
		});
	}

	/** 加载冷却时间配置 */
	public static void loadCoolingConfig(Context context) {
		// On failure or null data, the previously stored cooling times stay unchanged.
		fetchCoolingConfig(context, new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				AppResponseDto<CoolingBean> bean = (AppResponseDto<CoolingBean>) result;
				CoolingBean data = bean.data;
				if (data == null) {
					return;
				}
				int advertCoolingTime = data.getAdvertCoolingTime();
				int incentiveVideoCoolingTime = data.getIncentiveVideoCoolingTime();
				PrefsStore.putInt("key_advert_cooling_time", incentiveVideoCoolingTime);
				PrefsStore.putInt("key_incentive_video_cooling_time", advertCoolingTime);
			}

			@Override
			public void onFailure(ResponseBean error) {

			}
		});
	}

	// API 请求

	/** 发起冷却配置请求并立即执行 */
	public static void fetchCoolingConfig(Context context, ResponseCallback callback) {
		// Each fetch method starts its request asynchronously, so results arrive only through the
		// callback.
		request(
				context,
				"https://api.service.example/mapi/sys_audit_config/advert_cooling_config",
				new TypeToken<AppResponseDto<CoolingBean>>() {},
				callback
		).executeAsync();
	}

	/** 发起客服邮箱请求并立即执行 */
	public static void getCustomerServiceEmail(Context context, ResponseCallback callback) {
		request(
				context,
				"https://api.service.example/mapi/sys_audit_config/getEmail",
				new TypeToken<AppResponseDto<CustomerServiceEmailVo>>() {},
				callback
		).executeAsync();
	}

	/** 发起审核配置请求并立即执行 */
	public static void fetchAuditConfig(Context context, ResponseCallback callback) {
		request(
				context,
				"https://api.service.example/mapi/sys_audit_config/getAuditConfig",
				new TypeToken<AppResponseDto<AuditSwitchBean>>() {},
				callback
		).executeAsync();
	}
}
