/*
 * Keeps values in two SharedPreferences files: "user" holds integers found by case-insensitive
 * key, and "appinfo" holds an access token plus general string and long settings. Every write uses
 * commit(), which is synchronous. The methods that take no Context read
 * WordApplication.appContext, so the application must already be created.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talmelix.kaoyanword.WordApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PreferenceHelper {




	public  static void saveUserValue(Context context,int value,String key )
	{
		// Keys match ignoring case: the first existing key equal to key in lower case is removed,
		// then the value is written under key exactly as given, so saving "Score" replaces a
		// stored "score".
		SharedPreferences mPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		Map<String,?> keys = mPref.getAll();
		Set<String> keyset =  keys.keySet();
		Iterator<String> it =   keyset.iterator();
		String ks = key.toLowerCase();
		while (it.hasNext()){
			String itn = it.next();
			if (ks.equals(itn.toLowerCase())) {
				mPref.edit().remove(itn).commit();
				break;
			}
		}
		mPref.edit().putInt(key, value).commit();
	}

	public  static int getUserValue(Context context,String key )
	{	
		// Gives -1 when no key matches ignoring case, which is indistinguishable from a stored -1.
		SharedPreferences mPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		Map<String,?> keys = mPref.getAll();
		Set<String> keyset =  keys.keySet();
		Iterator<String> it =   keyset.iterator();
		String ks = key.toLowerCase();
		while (it.hasNext()){
			String itn = it.next();
			if (ks.equals(itn.toLowerCase())) {
				return mPref.getInt(itn, -1);
			}	
		}
		return -1;
	}



	

	public  static void saveWeiboToken(Context context,
			Oauth2AccessToken accesToken) {
		// Nothing is saved when either argument is null. The expiry goes under "exporesTime", the
		// same spelling loadWeiboToken reads, so the two must stay in step.
		if (context == null || accesToken == null) {
			return;
		}
		SharedPreferences p = context.getSharedPreferences("appinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor e = p.edit();
		e.putString("uid", accesToken.getUid());
		e.putString("token", accesToken.getToken());
		e.putString("refreshtoken", accesToken.getRefreshToken());
		e.putLong("exporesTime", accesToken.getExpiresTime());
		e.commit();
	}

	public static void clearWeiboToken() {
		// Overwrites the entries with empty strings and a zero expiry instead of removing them;
		// the zero expiry makes loadWeiboToken return null.
		SharedPreferences p = WordApplication.appContext.getSharedPreferences("appinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor e = p.edit();
		e.putString("uid", "");
		e.putString("token", "");
		e.putString("refreshtoken", "");
		e.putLong("exporesTime", 0L);
		e.commit();
	}

	public  static Oauth2AccessToken loadWeiboToken(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences p = context.getSharedPreferences("appinfo",
				Context.MODE_APPEND);
		// A token is rebuilt only while its stored expiry lies in the future; expired or
		// never-saved tokens, whose expiry reads as 0, give null.
		long expiresTime = p.getLong("exporesTime", 0L);
		if (expiresTime > System.currentTimeMillis()) {
			Oauth2AccessToken token = new Oauth2AccessToken();
			String uid = p.getString("uid", "");
			token.setUid(uid);
			String code = p.getString("token", "");
			token.setToken(code);
			String refreshToken = p.getString("refreshtoken", "");
			token.setRefreshToken(refreshToken);
			token.setExpiresTime(expiresTime);
			return token;
		}
		return null;
	}

	
	public static void putAppString(String key, String value) {
		SharedPreferences p = WordApplication.appContext.getSharedPreferences("appinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = p.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static String getAppString(String key) {
		SharedPreferences p = WordApplication.appContext.getSharedPreferences("appinfo",
				Context.MODE_APPEND);
		// Gives null for a key never stored.
		return p.getString(key, null);
	}


	public static void putAppLong(String key, long value) {
		SharedPreferences p =WordApplication.appContext.getSharedPreferences("appinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = p.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public static long getAppLong(String key) {
		SharedPreferences p = WordApplication.appContext.getSharedPreferences("appinfo",
				Context.MODE_APPEND);
		// Gives 0 for a key never stored.
		return p.getLong(key, 0);
	}

	public static boolean toBoolean(String v)
	{
		// Only "1" is true; "0", null, the empty string and any other text are false.
		if (TextUtils.isEmpty(v)) return false;
		if (v.equals("0")) return false;
		if (v.equals("1")) return true;
		return false;
	}

}
