/*
 * Places calls and sends SMS, choosing a SIM slot on dual-SIM devices. The dial and sendMessage
 * overloads without a slot check the DeviceUtils chipset flags, ConfigManager.PHONECOUNT and SIM
 * readiness. They then either take the private default path or open SelectCardDialog, whose
 * buttons call back into the overloads that take a slot. Those slot overloads use vendor intent
 * extras for calls and vendor SMS classes found by reflection. Sent texts are recorded through
 * saveMessage, which hands them to SMSManager.
 */
package com.galmebex.feast.launcher.util;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.galmebex.feast.launcher.util.manager.ConfigManager;
import com.galmebex.feast.launcher.util.manager.SMSManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TelephonyUtils {

	/**
	 * Slot indices 0 and 1, passed as the slot extra of a call intent or as the int argument of
	 * the vendor SMS and SIM-state methods.
	 */
	public static final int SUBSCRIPTION_1 = 0;
	public static final int SUBSCRIPTION_2 = 1;
	public static final String SUBSCRIPTION_KEY = "subscription";
	public static final String VOICE_CALL_SIM_SETTING = "voice_call_sim_setting";
	public static final String SMS_SIM_SETTING = "sms_sim_setting";
	public static final String EXTRA_SLOT_ID = "com.android.phone.extra.slot";
	/**
	 * Also the fallback of getDataValue, so a missing system setting counts as ask-every-time and
	 * opens the SIM dialog on MTK.
	 */
	public static final long DEFAULT_SIM_SETTING_ALWAYS_ASK = -1;
	/**
	 * SEND_ACTION and DELIVERED_ACTION are the actions of the broadcast PendingIntents attached to
	 * outgoing SMS parts.
	 */
	public static final String SEND_ACTION = "smsmanager_send_action";
	private static final String DELIVERED_ACTION = "smsmanager_delivered_action";

	private TelephonyUtils() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Opens SelectCardDialog only on dual-SIM devices whose two SIMs are both ready, and on MTK
	 * only when the voice-call SIM setting is also ask-every-time. Example: MTK, PHONECOUNT 2,
	 * both SIMs ready and the setting missing, so getDataValue returns -1 and the dialog opens;
	 * with the setting at 0 the call goes through startCallDefault instead. Every other case uses
	 * startCallDefault.
	 */
	public static void dial(Activity activity, String number, boolean finishFlag) {
		if (DeviceUtils.IS_MTK) {
			if (ConfigManager.PHONECOUNT == 2) {
				if (isSimReady(activity)) {
					long simID = getDataValue(activity, VOICE_CALL_SIM_SETTING);
					if (simID == DEFAULT_SIM_SETTING_ALWAYS_ASK) {
						new SelectCardDialog(activity, number, SelectCardDialog.TYPE_PHONE, finishFlag).show();
					} else {
						startCallDefault(activity, number, finishFlag);
					}
				} else {
					startCallDefault(activity, number, finishFlag);
				}
			} else {
				startCallDefault(activity, number, finishFlag);
			}
		} else if (DeviceUtils.IS_QCOM) {
			if (ConfigManager.PHONECOUNT == 2) {
				if (isSimReady(activity)) {
					new SelectCardDialog(activity, number, SelectCardDialog.TYPE_PHONE, finishFlag).show();
				} else {
					startCallDefault(activity, number, finishFlag);
				}
			} else {
				startCallDefault(activity, number, finishFlag);
			}
		} else {
			startCallDefault(activity, number, finishFlag);
		}
	}

	// Calls through the given SIM slot on dual-SIM MTK or QCOM devices
	public static void dial(Activity activity, String number, int sub, boolean finishFlag) {
		// MTK carries the slot in EXTRA_SLOT_ID and QCOM in SUBSCRIPTION_KEY; otherwise the two
		// intents are the same. In either branch, without CALL_PHONE the method returns before
		// starting the call or sending the clear-number broadcast.
		if (DeviceUtils.IS_MTK) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			intent.putExtra(EXTRA_SLOT_ID, sub);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			activity.startActivity(intent);
			if (finishFlag) {
				activity.finish();
			}
		} else if (DeviceUtils.IS_QCOM) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			intent.putExtra(SUBSCRIPTION_KEY, sub);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			activity.startActivity(intent);
			if (finishFlag) {
				activity.finish();
			}
		}
		// On MTK and QCOM this is reached only after the call was started.
		Intent it = new Intent();
		it.setAction("ACTION_CLEAR_NUMBER");
		activity.sendBroadcast(it);
	}

	/**
	 * Plain ACTION_CALL with no slot extra, used for single-SIM devices, other chipsets and the
	 * cases where no dialog is shown.
	 */
	private static void startCallDefault(Activity activity, String phoneNumber, boolean finishFlag) {

		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The if has an empty body: without CALL_PHONE nothing happens, and the call, the optional
		// finish and the clear-number broadcast all run in the else branch.
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED);
		else {
			activity.startActivity(intent);
			if (finishFlag) {
				activity.finish();
			}
			Intent it = new Intent();
			it.setAction("ACTION_CLEAR_NUMBER");
			activity.sendBroadcast(it);
		}
	}

	/**
	 * Returns DEFAULT_SIM_SETTING_ALWAYS_ASK (-1) when the Settings.System key is absent or not a
	 * valid long.
	 */
	private static long getDataValue(Activity activity, String string) {
		return Settings.System.getLong(activity.getContentResolver(), string, DEFAULT_SIM_SETTING_ALWAYS_ASK);
	}

	/**
	 * On dual-SIM devices both slots must be ready, unlike hasSim, which needs either one.
	 * Example: slot 0 ready and slot 1 empty gives false here, so dial takes the default path,
	 * while hasSim returns true.
	 */
	public static boolean isSimReady(Context context) {
		if (ConfigManager.PHONECOUNT == 2) {
			if (isSimReady(context, SUBSCRIPTION_1) && isSimReady(context, SUBSCRIPTION_2)) {
				return true;
			}
		} else {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasSim(Context context) {
		if (ConfigManager.PHONECOUNT == 2) {
			if (isSimReady(context, SUBSCRIPTION_1) || isSimReady(context, SUBSCRIPTION_2)) {
				return true;
			}
		} else {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks one slot for its state through a vendor API found by reflection: getSimStateGemini on
	 * MTK, and MSimTelephonyManager.getSimState otherwise. Any failure, such as the class or
	 * method not existing, is logged and reported as not ready.
	 */
	private static boolean isSimReady(Context context, int sub) {
		if (DeviceUtils.IS_MTK) {
			try {
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				Method method = TelephonyManager.class.getMethod("getSimStateGemini", new Class[] { int.class });
				int simState = (Integer) method.invoke(manager, new Object[] { sub });
				if (simState == TelephonyManager.SIM_STATE_READY) {
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} else {
			try {
				Class<?> msimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
				Method getDefaultMethod = msimTelephonyManagerClass.getMethod("getDefault");
				// getDefault is static, so the receiver passed to invoke is ignored.
				Object manager = getDefaultMethod.invoke(msimTelephonyManagerClass);
				Method getSimStateMethod = msimTelephonyManagerClass.getMethod("getSimState", new Class[] { int.class });

				int simState = (Integer) getSimStateMethod.invoke(manager, new Object[] { sub });

				if (simState == TelephonyManager.SIM_STATE_READY) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

	/**
	 * Same decision tree as dial, except that MTK reads SMS_SIM_SETTING instead of the voice-call
	 * setting.
	 */
	public static void sendMessage(Activity activity, String number, String message, boolean isFinish) {
		if (DeviceUtils.IS_MTK) {
			if (ConfigManager.PHONECOUNT == 2) {
				if (isSimReady(activity)) {
					long simID = getDataValue(activity, SMS_SIM_SETTING);
					if (simID == DEFAULT_SIM_SETTING_ALWAYS_ASK) {
						new SelectCardDialog(activity, number, message, SelectCardDialog.TYPE_SMS, isFinish).show();
					} else {
						sendMessageDefault(activity, number, message, isFinish);
					}
				} else {
					sendMessageDefault(activity, number, message, isFinish);
				}
			} else {
				sendMessageDefault(activity, number, message, isFinish);
			}
		} else if (DeviceUtils.IS_QCOM) {
			if (ConfigManager.PHONECOUNT == 2) {
				if (isSimReady(activity)) {
					new SelectCardDialog(activity, number, message, SelectCardDialog.TYPE_SMS, isFinish).show();
				} else {
					sendMessageDefault(activity, number, message, isFinish);
				}
			} else {
				sendMessageDefault(activity, number, message, isFinish);
			}
		} else {
			sendMessageDefault(activity, number, message, isFinish);
		}
	}

	/**
	 * List form of the method above; the dialog gets the whole list and sends to each number with
	 * the chosen slot.
	 */
	public static void sendMessage(Activity activity, List<String> numbers, String message, boolean isFinish) {
		if (DeviceUtils.IS_MTK) {
			if (ConfigManager.PHONECOUNT == 2) {
				if (isSimReady(activity)) {
					long simID = getDataValue(activity, SMS_SIM_SETTING);
					if (simID == DEFAULT_SIM_SETTING_ALWAYS_ASK) {
						new SelectCardDialog(activity, numbers, message, SelectCardDialog.TYPE_SMS, isFinish).show();
					} else {
						sendMessageDefault(activity, numbers, message, isFinish);
					}
				} else {
					sendMessageDefault(activity, numbers, message, isFinish);
				}
			} else {
				sendMessageDefault(activity, numbers, message, isFinish);
			}
		} else if (DeviceUtils.IS_QCOM) {
			if (ConfigManager.PHONECOUNT == 2) {
				if (isSimReady(activity)) {
					new SelectCardDialog(activity, numbers, message, SelectCardDialog.TYPE_SMS, isFinish).show();
				} else {
					sendMessageDefault(activity, numbers, message, isFinish);
				}
			} else {
				sendMessageDefault(activity, numbers, message, isFinish);
			}
		} else {
			sendMessageDefault(activity, numbers, message, isFinish);
		}
	}

	/**
	 * divideMessage splits a long text into parts, and each part goes out as its own text message
	 * with the same two PendingIntents; saveMessage then stores the full text once.
	 */
	private static void sendMessageDefault(Activity activity, String number, String message, boolean isFinish) {
		SmsManager manager = SmsManager.getDefault();
		Intent sendIntent = new Intent(SEND_ACTION);
		PendingIntent mSendPendingIntent = PendingIntent.getBroadcast(activity, 0, sendIntent, 0);
		Intent deliverIntent = new Intent(DELIVERED_ACTION);
		PendingIntent mDeliverPendingIntent = PendingIntent.getBroadcast(activity, 0, deliverIntent, 0);
		List<String> divideContents = manager.divideMessage(message);
		for (String text : divideContents) {
			manager.sendTextMessage(number, null, text, mSendPendingIntent, mDeliverPendingIntent);
		}
		saveMessage(activity, number, message, isFinish);

	}

	private static void sendMessageDefault(Activity activity, List<String> numbers, String message, boolean isFinish) {
		SmsManager manager = SmsManager.getDefault();
		Intent sendIntent = new Intent(SEND_ACTION);
		PendingIntent mSendPendingIntent = PendingIntent.getBroadcast(activity, 0, sendIntent, 0);
		Intent deliverIntent = new Intent(DELIVERED_ACTION);
		PendingIntent mDeliverPendingIntent = PendingIntent.getBroadcast(activity, 0, deliverIntent, 0);
		for (String number : numbers) {
			// Texts longer than 70 characters go as one multipart message, with a send
			// PendingIntent per part and no delivery PendingIntents. Example: a 71-character text
			// takes this path, and sendIntents gets as many entries as divideMessage returned
			// parts.
			if (message.length() > 70) {
				ArrayList<String> divideContents = manager.divideMessage(message);
				ArrayList<PendingIntent> sendIntents = new ArrayList<PendingIntent>();
				for (int i = 0; i < divideContents.size(); i++) {
					sendIntents.add(mSendPendingIntent);
				}
				manager.sendMultipartTextMessage(number, null, divideContents, sendIntents, null);
			} else {
				// Only the short-text path catches send failures; it shows a toast through
				// ToastUtil and moves on to the next number.
				try {
					manager.sendTextMessage(number, null, message, mSendPendingIntent, mDeliverPendingIntent);
				} catch (Exception e) {
					ToastUtil.makeText(activity.getApplicationContext(), "短信发送失败，请检查是系统否限制本应用发送短信", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each part is sent through the given slot and then saveMessage stores the full text; on
	 * devices that are neither MTK nor QCOM, neither branch runs.
	 */
	public static void sendMessage(Activity activity, String number, String message, int sub, boolean isFinish) {
		if (DeviceUtils.IS_MTK) {
			String className = "android.telephony.gemini.GeminiSmsManager";
			try {
				Class<?> geminiSmsManagerClass = Class.forName(className);
				SmsManager manager = SmsManager.getDefault();
				Intent sendIntent = new Intent(SEND_ACTION);
				PendingIntent mSendPendingIntent = PendingIntent.getBroadcast(activity, 0, sendIntent, 0);
				Intent deliverIntent = new Intent(DELIVERED_ACTION);
				PendingIntent mDeliverPendingIntent = PendingIntent.getBroadcast(activity, 0, deliverIntent, 0);
				List<String> divideContents = manager.divideMessage(message);
				Method sendTextMessageGeminiMethod = geminiSmsManagerClass.getMethod("sendTextMessageGemini",
						new Class[] { String.class, String.class, String.class, int.class, PendingIntent.class, PendingIntent.class });
				for (String text : divideContents) {
					// The Class object is passed as the receiver, as for a static method;
					// arguments follow the looked-up signature: number, service centre, text,
					// slot, then the two PendingIntents.
					sendTextMessageGeminiMethod.invoke(geminiSmsManagerClass, number, null, text, sub, mSendPendingIntent, mDeliverPendingIntent);
				}
				saveMessage(activity, number, message, isFinish);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (DeviceUtils.IS_QCOM) {
			SmsManager smsManager = SmsManager.getDefault();
			Intent sendIntent = new Intent(SEND_ACTION);
			PendingIntent mSendPendingIntent = PendingIntent.getBroadcast(activity, 0, sendIntent, 0);
			Intent deliverIntent = new Intent(DELIVERED_ACTION);
			PendingIntent mDeliverPendingIntent = PendingIntent.getBroadcast(activity, 0, deliverIntent, 0);
			// Split once, before the try, so the fallback below reuses the same parts.
			List<String> divideContents = smsManager.divideMessage(message);
			try {
				String msimSmsManagerClassName = "android.telephony.MSimSmsManager";
				Class<?> msimSmsManagerClass = Class.forName(msimSmsManagerClassName);
				Method getDefaultMethod = msimSmsManagerClass.getMethod("getDefault");
				Object MSimSmsManager = getDefaultMethod.invoke(msimSmsManagerClass);
				Method sendTextMessageMethod = msimSmsManagerClass.getMethod("sendTextMessage", new Class[] { String.class, String.class, String.class,
						PendingIntent.class, PendingIntent.class, int.class });
				for (String text : divideContents) {
					sendTextMessageMethod.invoke(MSimSmsManager, number, null, text, mSendPendingIntent, mDeliverPendingIntent, sub);
				}
				saveMessage(activity, number, message, isFinish);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Method sendTextMessageMethod = SmsManager.class.getMethod("sendTextMessage", new Class[] { String.class, String.class, String.class,
							PendingIntent.class, PendingIntent.class, int.class });
					for (String text : divideContents) {
						sendTextMessageMethod.invoke(smsManager, number, null, text, mSendPendingIntent, mDeliverPendingIntent, sub);
					}
					saveMessage(activity, number, message, isFinish);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * For each number, all parts are sent and then saveMessage runs for that number, so an
	 * exception at one number stops the numbers after it. The QCOM fallback starts over from the
	 * first number.
	 */
	public static void sendMessage(Activity activity, List<String> numbers, String message, int sub, boolean isFinish) {
		if (DeviceUtils.IS_MTK) {
			String className = "android.telephony.gemini.GeminiSmsManager";
			try {
				Class<?> geminiSmsManagerClass = Class.forName(className);
				SmsManager manager = SmsManager.getDefault();
				Intent sendIntent = new Intent(SEND_ACTION);
				PendingIntent mSendPendingIntent = PendingIntent.getBroadcast(activity, 0, sendIntent, 0);
				Intent deliverIntent = new Intent(DELIVERED_ACTION);
				PendingIntent mDeliverPendingIntent = PendingIntent.getBroadcast(activity, 0, deliverIntent, 0);
				List<String> divideContents = manager.divideMessage(message);
				Method sendTextMessageGeminiMethod = geminiSmsManagerClass.getMethod("sendTextMessageGemini",
						new Class[] { String.class, String.class, String.class, int.class, PendingIntent.class, PendingIntent.class });
				for (String number : numbers) {
					for (String text : divideContents) {
						sendTextMessageGeminiMethod.invoke(geminiSmsManagerClass, number, null, text, sub, mSendPendingIntent, mDeliverPendingIntent);
					}
					saveMessage(activity, number, message, isFinish);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (DeviceUtils.IS_QCOM) {
			SmsManager smsManager = SmsManager.getDefault();
			Intent sendIntent = new Intent(SEND_ACTION);
			PendingIntent mSendPendingIntent = PendingIntent.getBroadcast(activity, 0, sendIntent, 0);
			Intent deliverIntent = new Intent(DELIVERED_ACTION);
			PendingIntent mDeliverPendingIntent = PendingIntent.getBroadcast(activity, 0, deliverIntent, 0);
			List<String> divideContents = smsManager.divideMessage(message);
			try {
				String msimSmsManagerClassName = "android.telephony.MSimSmsManager";
				Class<?> msimSmsManagerClass = Class.forName(msimSmsManagerClassName);
				Method getDefaultMethod = msimSmsManagerClass.getMethod("getDefault");
				Object MSimSmsManager = getDefaultMethod.invoke(msimSmsManagerClass);
				Method sendTextMessageMethod = msimSmsManagerClass.getMethod("sendTextMessage", new Class[] { String.class, String.class, String.class,
						PendingIntent.class, PendingIntent.class, int.class });
				for (String number : numbers) {
					for (String text : divideContents) {
						sendTextMessageMethod.invoke(MSimSmsManager, number, null, text, mSendPendingIntent, mDeliverPendingIntent, sub);
					}
					saveMessage(activity, number, message, isFinish);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Method sendTextMessageMethod = SmsManager.class.getMethod("sendTextMessage", new Class[] { String.class, String.class, String.class,
							PendingIntent.class, PendingIntent.class, int.class });
					for (String number : numbers) {
						for (String text : divideContents) {
							sendTextMessageMethod.invoke(smsManager, number, null, text, mSendPendingIntent, mDeliverPendingIntent, sub);
						}
						saveMessage(activity, number, message, isFinish);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores the number and full text through SMSManager's default instance, then calls its
	 * onSMSSend with null.
	 */
	public static void saveMessage(Activity activity, String number, String message, boolean isFinish) {
		SMSManager.defaultManager(activity).saveMessage(number, message);
		SMSManager.defaultManager(activity).onSMSSend(null);

	}

}
