package com.pelnemex.totalmemorycleanerfree;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One clean: kills the background processes of the other running apps and cleans the chosen
 * histories and app caches. Clean returns the text that the callers show as the notification body.
 */
public class TaskUtil {

	/**
	 * Suffixes of Settings' history keys (AUTO* and WIDGET*), in the order of its dialog.
	 */
	private static final String[] HISTORY = {"browser", "clipboard", "gmail", "gmap", "gplay"};

	private ActivityManager am;

	public TaskUtil(ActivityManager am) {
		this.am = am;
	}

	/**
	 * mode 1 is the auto clean (AUTO* keys, cache too), mode 3 the clean widget (WIDGET* keys).
	 */
	public String Clean(Context cont, int mode) {
		PackageManager pm = cont.getPackageManager();
		// One PackInfo per app, its processes' memory added up.
		Map<String, PackInfo> apps = new LinkedHashMap<>();
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo proc : procs) {
				String pkg = proc.pkgList[0];
				if (pkg.equals(cont.getPackageName()))
					continue;
				ApplicationInfo ai;
				try {
					ai = pm.getApplicationInfo(pkg, 0);
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
				long kb = am.getProcessMemoryInfo(new int[] {proc.pid})[0].getTotalPss();
				PackInfo app = apps.get(pkg);
				if (app != null) {
					app.setSize(app.getSize() / 1024 + kb);
				} else {
					apps.put(pkg, new PackInfo(pm.getApplicationLabel(ai).toString(), pkg,
							pm.getApplicationIcon(ai), proc.pid, kb, 0, false,
							(ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0, false));
				}
			}
		}
		// Largest first; system apps are left running.
		List<PackInfo> list = new ArrayList<>(apps.values());
		Collections.sort(list);
		int count = 0;
		long freedKb = 0;
		for (PackInfo app : list) {
			if (app.isSystem())
				continue;
			am.killBackgroundProcesses(app.getPackageName());
			count++;
			freedKb += app.getSize() / 1024;
		}
		String text = count == 0 ? "No apps to close" : "Apps closed: " + count + ", memory freed: "
				+ new PackInfo(null, null, null, 0, freedKb, 0, false, false, false).getSizeUnit();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
		if (prefs.getBoolean(mode == 1 ? "checkBoxcleanhistoryauto" : "checkBoxcleanhistorywidgetclean", false)) {
			// Unset keys count as chosen, as in Settings.LoadShared.
			SharedPreferences chosen = cont.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
			for (int i = 0; i < HISTORY.length; i++) {
				if (chosen.getBoolean((mode == 1 ? "auto" : "widget") + HISTORY[i], true))
					cleanHistory(cont, i);
			}
			text += "\nHistory cleaned";
		}
		if (mode == 1 && prefs.getBoolean("checkBoxscleancacheauto", false)) {
			// Hidden API, reached by reflection as in Utils; the system may refuse it.
			try {
				pm.getClass().getMethod("freeStorageAndNotify", long.class,
						Class.forName("android.content.pm.IPackageDataObserver"))
						.invoke(pm, Long.MAX_VALUE, null);
			} catch (Exception e) {
			}
			text += "\nCache cleaned";
		}
		return text;
	}

	private void cleanHistory(Context cont, int kind) {
		String authority = null;
		try {
			switch (kind) {
				case 0:
					// Visited pages that are not bookmarks
					cont.getContentResolver().delete(Uri.parse("content://browser/bookmarks"),
							"bookmark = ?", new String[] {"0"});
					break;
				case 1:
					ClipboardManager clipboard = (ClipboardManager) cont.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
					break;
				case 2:
					authority = "com.google.android.gmail.SuggestionProvider";
					break;
				case 3:
					authority = "com.google.android.maps.SearchHistoryProvider";
					break;
				default:
					authority = "com.google.android.finsky.RecentSuggestionsProvider";
					break;
			}
			if (authority != null)
				new SearchRecentSuggestions(cont, authority,
						SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).clearHistory();
		} catch (Exception e) {
		}
	}
}
