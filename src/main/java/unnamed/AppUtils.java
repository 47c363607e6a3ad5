package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the user's settings from the app's preferences.
 */
public class AppUtils
{
	public static final String PREFERENCES = "settings";
	public static final String USE_PRIMARY_SOURCE = "use_primary_source";
	public static final String USER_ID = "user_id";

	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * True until the user picks the secondary source.
	 */
	public static boolean usePrimarySource(Context context)
	{
		return preferences(context).getBoolean(USE_PRIMARY_SOURCE, true);
	}

	/**
	 * The signed-in user's id, or null when there is none.
	 */
	public static String getUserId(Context context)
	{
		return preferences(context).getString(USER_ID, null);
	}
}
