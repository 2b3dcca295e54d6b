package com.valvavio.host;

import android.app.TabActivity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the host's tabs, where Robolectric's shadows fall short: its TabHost records the
 * tabs but has no tab views, and its TabActivity answers getTabHost() with a new TabHost instead
 * of the layout's.
 */
public final class TabShadows {
	private TabShadows() {
	}

	/** Answers getCurrentTabView() with one indicator view a tab. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowTabHost {
		@RealObject private TabHost realTabHost;
		private final Map<String, View> tabViews = new HashMap<>();

		@Implementation
		protected View getCurrentTabView() {
			TabHost.TabSpec spec = getCurrentTabSpec();
			if (spec == null) return null;
			View view = tabViews.get(spec.getTag());
			if (view == null) {
				TextView label = new TextView(realTabHost.getContext());
				label.setText(shadowOf(spec).getIndicatorLabel());
				view = label;
				tabViews.put(spec.getTag(), view);
			}
			return view;
		}
	}

	/** Answers getTabHost() with the layout's @android:id/tabhost. */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowTabActivity {
		@RealObject private TabActivity realTabActivity;

		@Implementation
		protected TabHost getTabHost() {
			return realTabActivity.findViewById(android.R.id.tabhost);
		}
	}
}
