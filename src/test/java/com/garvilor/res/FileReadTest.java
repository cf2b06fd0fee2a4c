/*
 * Checks FileRead after Init, with YouguActivity launched. LoadAB gives an asset's exact bytes, or
 * an empty array when the asset is missing. ReadAssetsBundle gives a bundle's bytes, or null when
 * it is missing.
 */
package com.garvilor.res;

import static org.junit.Assert.*;

import com.dalviren.sdk.yougu.YouguActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileReadTest {
	@Before
	public void launch() {
		Robolectric.buildActivity(YouguActivity.class).setup();
		FileRead.Init();
	}

	@Test
	public void loadAbGivesAssetBytesOrEmpty() throws Exception {
		// Compared with the source file on disk, so the asset comes back byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/config.json")), FileRead.LoadAB("config.json"));
		assertEquals(0, FileRead.LoadAB("missing.ab").length);
	}

	@Test
	public void readAssetsBundleGivesBundleBytesOrNull() {
		assertArrayEquals(new byte[] {'A', 'B', 1, 2}, FileRead.ReadAssetsBundle("hero.ab"));
		assertNull(FileRead.ReadAssetsBundle("missing.ab"));
	}
}
