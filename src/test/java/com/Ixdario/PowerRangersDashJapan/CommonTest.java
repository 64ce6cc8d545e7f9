/*
 * Robolectric tests that pin down what Common's static helpers return: text checks, device and app
 * values read from shadowed system services, storage paths, bitmap writing, photo picking, density
 * conversion and asset copying. Each test first sets the shadow state it needs (build fields,
 * permissions, services, files in a temporary folder), then asserts the values Common gives back.
 */
package com.Ixdario.PowerRangersDashJapan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.skplanet.iap.unity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	/**
	 * TemporaryFolder gives each test a new directory and deletes it afterwards, so the file tests
	 * never see each other's output.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void textChecksAndReplacements() {
		// isAlphabet accepts letters mixed with digits, but a space fails it and so does the empty
		// string.
		assertTrue(Common.isAlphabet("abc123"));
		assertFalse(Common.isAlphabet("abc 1"));
		assertFalse(Common.isAlphabet(""));
		// isKorean needs every character to be Hangul, so one Latin letter fails it;
		// isAlphabetKorean allows letters, digits and Hangul together, but a '!' fails it.
		assertTrue(Common.isKorean("한글"));
		assertFalse(Common.isKorean("한a"));
		assertTrue(Common.isAlphabetKorean("a한1"));
		assertFalse(Common.isAlphabetKorean("a한!"));
		// Trace: the '!' and the space each become "_", while the Hangul letter is kept as it is.
		assertEquals("a_b_한", Common.replaceSpecialCharset("a!b 한", "_"));
		// Only the double quotes are replaced; the other characters stay.
		assertEquals("say 'hi'", Common.replaceSentenceBlockCharset("say \"hi\"", "'"));
		// An end past the string's length is clamped, so (1, 10) on "abc" gives "bc"; a negative
		// start, or a start after the end, gives "" instead of throwing.
		assertEquals("bc", Common.SubString("abc", 1, 10));
		assertEquals("", Common.SubString("abc", -1, 2));
		assertEquals("", Common.SubString("abc", 2, 1));
	}

	@Test
	public void packageNameIsStoredBySetPackageName() {
		// getPackageName gives null until setPackageName has stored the app's package name.
		assertNull(Common.getPackageName(app));
		Common.setPackageName(app);
		assertEquals("com.Ixdario.PowerRangersDashJapan", Common.getPackageName(app));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void appAndDeviceInfoComeFromTheDevice() {
		// ShadowBuild sets Build.VERSION.RELEASE and Build.MODEL, which getOSVersion and
		// getDeviceName are expected to return as they are; an empty model reads as "UnKnown".
		ShadowBuild.setVersionRelease("15");
		ShadowBuild.setModel("Pixel");
		assertEquals("15", Common.getOSVersion());
		assertEquals("Pixel", Common.getDeviceName());
		ShadowBuild.setModel("");
		assertEquals("UnKnown", Common.getDeviceName());
		assertEquals(1, Common.getAppVersionCode(app));
		assertEquals("1.0", Common.getAppVersionName(app));

		// getDeviceId needs READ_PHONE_STATE, so the permission is granted before the shadowed
		// device id is read back through getIMEIAddress.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		assertEquals("358240051111110", Common.getIMEIAddress(app));
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("02:00:00:12:34:56");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		assertEquals("02:00:00:12:34:56", Common.getMacAddress(app));
		// The ANDROID_ID written into Settings.Secure is exactly what getIDAddress is expected to
		// return.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", Common.getIDAddress(app));
		// isLockScreen follows the keyguard's restricted input mode: false by default, true once
		// the shadow turns it on.
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(Common.isLockScreen(app));
		shadowOf(keyguard).setInRestrictedInputMode(true);
		assertTrue(Common.isLockScreen(app));

		// A real activity is built because getInternetConnection and getDeviceInch take an
		// Activity rather than the application.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Expected codes: no active network gives 0, a connected Wi-Fi network gives 1, and a
		// mobile network gives 2 even while it is still connecting.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, Common.getInternetConnection(activity));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, Common.getInternetConnection(activity));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertEquals(2, Common.getInternetConnection(activity));
		// The qualifiers give 360 by 640 dp at xxhdpi, which is 1080 by 1920 pixels at 480 dpi;
		// the diagonal is about 2203 pixels, and 2203 / 480 is about 4.59 inches.
		assertEquals(4.59, Common.getDeviceInch(activity), 0.01);

		// getCurrentActivity is expected to give the topActivity of the first running task, here
		// MainActivity's component.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		assertEquals(new ComponentName(app, MainActivity.class), Common.getCurrentActivity(app));

		// One ResolveInfo is registered for the action com.example.VIEW, so isIntentAvailable is
		// true for that action and false for one with no handler.
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "com.example.viewer";
		viewer.activityInfo.name = "Viewer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.example.VIEW"), viewer);
		assertTrue(Common.isIntentAvailable(app, "com.example.VIEW"));
		assertFalse(Common.isIntentAvailable(app, "com.example.NONE"));

		// Only the prefix of the "heap" log line is checked, because the reported size varies from
		// run to run.
		Common.logNativeHeapSize();
		assertTrue(ShadowLog.getLogsForTag("heap").get(0).msg.startsWith("Heap size : "));
	}

	@Test
	public void storageDirectoriesAreMade() {
		// Only absoluteness is checked for the four system directories; their exact paths are not
		// pinned.
		assertTrue(new File(Common.getDataDirectory()).isAbsolute());
		assertTrue(new File(Common.getDownloadCacheDirectory()).isAbsolute());
		assertTrue(new File(Common.getExternalStorageDirectory()).isAbsolute());
		assertTrue(new File(Common.getRootDirectory()).isAbsolute());
		// One makeDirectory call must create all three missing levels a, b and c.
		String nested = folder.getRoot() + "/a/b/c";
		assertTrue(Common.makeDirectory(nested));
		assertTrue(new File(nested).isDirectory());
		// Both external directories are expected to exist once their paths are returned; mounting
		// must succeed and free space need only be non-negative.
		assertTrue(new File(Common.getExternalFilesDir(app, "Pictures")).isDirectory());
		assertTrue(new File(Common.getExternalCacheDir(app)).isDirectory());
		assertTrue(Common.mountExternalFileDir(app));
		assertTrue(Common.getExternalAvailableSpaceInBytes() >= 0);
	}

	/**
	 * Native graphics really encode and decode the JPEGs, so the widths and heights read back are
	 * real pixel sizes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imagesAreWrittenTurnedByTheirExifOrientation() throws Exception {
		// A 4 by 2 JPEG is written, then its EXIF orientation is set to ROTATE_90 and saved, so
		// its pixels stay 4 by 2 while the tag asks for a quarter turn.
		File input = folder.newFile("in.jpg");
		try (FileOutputStream os = new FileOutputStream(input)) {
			Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		ExifInterface exif = new ExifInterface(input.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		String compressed = folder.getRoot() + "/compressed.jpg";
		// compressBitmap applies that turn: the 4 by 2 input comes back 2 by 4.
		assertTrue(Common.compressBitmap(input.getPath(), compressed, 80));
		Bitmap out = BitmapFactory.decodeFile(compressed);
		assertEquals(2, out.getWidth());
		assertEquals(4, out.getHeight());
		String resized = folder.getRoot() + "/resized.jpg";
		// resizeBitmap output is expected to be exactly the requested 10 by 20.
		assertTrue(Common.resizeBitmap(input.getPath(), resized, 10, 20));
		out = BitmapFactory.decodeFile(resized);
		assertEquals(10, out.getWidth());
		assertEquals(20, out.getHeight());

		// Content that does not decode as an image makes both methods return false and leave no
		// output file behind.
		File unreadable = folder.newFile("bad.jpg");
		Files.write(unreadable.toPath(), "not an image".getBytes());
		File failed = new File(folder.getRoot(), "failed.jpg");
		assertFalse(Common.compressBitmap(unreadable.getPath(), failed.getPath(), 80));
		assertFalse(Common.resizeBitmap(unreadable.getPath(), failed.getPath(), 10, 20));
		assertFalse(failed.exists());
	}

	@Test
	public void capturePickFollowsTimesThenSizes() throws Exception {
		File first = folder.newFile("first.jpg");
		File second = folder.newFile("second.jpg");
		Files.write(first.toPath(), new byte[200]);
		Files.write(second.toPath(), new byte[300]);
		String a = first.getPath();
		String b = second.getPath();
		String missing = folder.getRoot() + "/missing.jpg";
		// 1 picks the first path, 2 the second and -1 neither; a null or missing path is passed
		// over, so with freshly written files and a time of 1000 the one usable file wins.
		assertEquals(-1, Common.getCompatablePhoto(null, null, 1000));
		assertEquals(1, Common.getCompatablePhoto(a, null, 1000));
		assertEquals(2, Common.getCompatablePhoto(null, b, 1000));
		assertEquals(-1, Common.getCompatablePhoto(missing, missing, 1000));
		assertEquals(1, Common.getCompatablePhoto(a, missing, 1000));
		assertEquals(2, Common.getCompatablePhoto(missing, b, 1000));

		// Trace: first at 1 500 000 ms and second at 500 000 against a time of 1 000 000; only the
		// first is later, giving 1.
		first.setLastModified(1500_000);
		second.setLastModified(500_000);
		assertEquals(1, Common.getCompatablePhoto(a, b, 1000_000));
		// Now both are later than 1 000 000, so size decides: 200 against 300 bytes gives 2.
		second.setLastModified(1200_000);
		assertEquals(2, Common.getCompatablePhoto(a, b, 1000_000));
		// Rewriting the first file with 400 bytes also changes its time, so setLastModified puts
		// it back to 1 500 000; 400 beats 300 and gives 1.
		Files.write(first.toPath(), new byte[400]);
		first.setLastModified(1500_000);
		assertEquals(1, Common.getCompatablePhoto(a, b, 1000_000));
		// With the time at 1 200 000, equal to the second file's time, the expected answer is -1.
		assertEquals(-1, Common.getCompatablePhoto(a, b, 1200_000));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void densityConvertsAgainstHdpi() {
		// xxhdpi is twice the density of hdpi (480 against 240 dpi): PixeltoDP doubles 30 to 60
		// and DPtoPixel halves 60 to 30.
		assertEquals(60, Common.PixeltoDP(app, 30));
		assertEquals(30, Common.DPtoPixel(app, 60));
	}

	@Test
	public void assetsAreCopiedIntoAFolder() throws Exception {
		// The expected bytes are read straight from the assets directory, relative to the
		// directory the tests run in.
		byte[] pushOgg = Files.readAllBytes(Paths.get("assets", GameConst.NOTIFICATION_MEDIA));
		// The copy is expected under the name push.ogg directly inside the target folder.
		Common.copyAsset(app, GameConst.NOTIFICATION_MEDIA, folder.getRoot().getPath());
		assertArrayEquals(pushOgg, Files.readAllBytes(folder.getRoot().toPath().resolve("push.ogg")));

		File all = folder.newFolder("all");
		// copyAssets takes no asset name; push.ogg is expected among the files it copies.
		Common.copyAssets(app, all.getPath());
		assertArrayEquals(pushOgg, Files.readAllBytes(all.toPath().resolve("push.ogg")));
	}
}
