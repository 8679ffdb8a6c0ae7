/*
 * Hosts the settings screens by swapping preference fragments into the activity's content area,
 * with each sub-screen pushed onto the back stack. The camera data arrives serialized in the
 * "data" extra and sits in a static field that the fragments read. The picture size screen builds
 * one checkbox per supported size and keeps between one and six checked by enabling and disabling
 * boxes. The about screen wires its items to click listeners and builds a device report from the
 * camera parameters.
 */
package jp.dravotro.camera_ktk.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

import jp.dravotro.camera_ktk.R;
import jp.dravotro.camera_ktk.camera.CameraCapabilities;
import jp.dravotro.camera_ktk.preference.layout.SizeCheckBoxPreference;

/**
 * 設定画面。各画面はフラグメントとして android.R.id.content に表示する
 */
public class MenuActivity extends Activity implements PreferenceFragment.OnPreferenceStartFragmentCallback {

	/** MainActivityから渡されたカメラの情報 */
	public static CameraCapabilities cameraSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read again on every creation, so the fragments always see the data of the current
		// intent.
		cameraSettings = (CameraCapabilities) getIntent().getSerializableExtra("data");
		// On recreation the fragment manager restores the shown fragment, so the top screen is
		// added only on first creation.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new PreferenceMainFragment()).commit();
	}

	/** Opens the fragment named by android:fragment of the clicked preference. */
	@Override
	public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
		// The back stack entry lets Back return to the screen that opened this one.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, Fragment.instantiate(this, pref.getFragment()))
				.addToBackStack(null).commit();
		return true;
	}

	/**
	 * 設定のトップ画面
	 */
	public static class PreferenceMainFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
		}
	}

	/**
	 * 写真サイズの選択画面 (1〜6個)
	 */
	public static class PreferenceSizeFragment extends PreferenceFragment {
		final List<SizeCheckBoxPreference> boxes = new ArrayList<>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
			int[][] sizes = cameraSettings.getPictureSizes();
			for (int i = 0; i < sizes.length; i++) {
				SizeCheckBoxPreference p = new SizeCheckBoxPreference(getActivity(), this);
				// Keys use the position in the camera's size list, so a stored flag belongs to
				// that position rather than to a particular size.
				p.setKey("pictureSize_" + i);
				p.setTitle(sizes[i][0] + " x " + sizes[i][1]);
				// Adding reads the stored flag, which calls setChecked and so onSizeToggled.
				screen.addPreference(p);
				boxes.add(p);
			}
			setPreferenceScreen(screen);
			// One pass after all boxes exist, because the calls made while adding saw only part of
			// the list.
			onSizeToggled(true);
		}

		/** Disables the unchecked boxes while six are checked, and the last checked box. */
		public void onSizeToggled(boolean checked) {
			// Example: with six checked, every unchecked box is disabled and the checked boxes
			// stay enabled. With one checked, that box is disabled and all others stay enabled, so
			// at least one size always stays chosen.
			int count = 0;
			for (SizeCheckBoxPreference p : boxes)
				if (p.isChecked())
					count++;
			for (SizeCheckBoxPreference p : boxes)
				p.setEnabled(p.isChecked() ? count > 1 : count < 6);
		}

		public void markPictureSizeChanged() {
			// The result stays set and reaches the caller when the activity finishes.
			getActivity().setResult(RESULT_OK, new Intent().putExtra("picture_size_changed", true));
		}
	}

	/**
	 * アプリについての画面
	 */
	public static class PreferenceAboutFragment extends PreferenceFragment {
		/** 端末情報のテキスト (コピー・メール送信用) */
		static String parametersText;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences_about);
			findPreference("information").setOnPreferenceClickListener(new InformationClickListener(this));
			findPreference("device_info").setOnPreferenceClickListener(new ShowDialogClickListener(this));
			findPreference("store").setOnPreferenceClickListener(new StoreClickListener(this));
			findPreference("developer").setOnPreferenceClickListener(new DeveloperPageClickListener(this));
		}

		String buildDeviceInfo() {
			return "Model: " + Build.MODEL + "\nManufacturer: " + Build.MANUFACTURER
					+ "\nAndroid: " + Build.VERSION.RELEASE + "\n\n"
					+ cameraSettings.getParameters().replace(';', '\n');
		}

		/**
		 * The message is parametersText as it stands when the dialog is built. The copy and send
		 * buttons both get this fragment.
		 */
		AlertDialog createParametersDialog() {
			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.pref_device_info)
					.setMessage(parametersText)
					.setPositiveButton(R.string.copy, new CopyDeviceInfoClickListener(this))
					.setNeutralButton(R.string.send, new SendEmailClickListener(this))
					.create();
		}
	}
}
