package com.evretec.squirrel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays the screen out, sets up its toolbar and leads Up to the parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract boolean isParentReachable();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();

		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(titleId);
		}
	}

	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> parent = item.getItemId() == android.R.id.home ? ParentHelper.findParent(this) : null;
		if (parent != null) {
			startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Tells whether the activity has a parent to go Up to, and remembers the answer.
	 */
	public static class ParentHelper {

		private Boolean reachable;

		public boolean isReachable(AndromoActivity activity, String style) {
			if (reachable == null) {
				reachable = findParent(activity) != null;
			}
			return reachable;
		}

		/**
		 * @return the first class named in the activity's parent class names, other than its own,
		 * that can be loaded, or null
		 */
		static Class<?> findParent(AndromoActivity activity) {
			for (String name : activity.getParentClassNamesArray()) {
				if (!name.equals(activity.getClass().getName())) {
					try {
						return Class.forName(name);
					} catch (ClassNotFoundException e) {
					}
				}
			}
			return null;
		}
	}
}
