package com.renvonor.juniorall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code reaches arrays, drawables and raw files by numeric ids and by a named id plus an index;
 * each such id must land on the resource meant for it, read through Resources as the code reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void numericIdsAndIndexRunsLandOnTheirResources() {
		// GroupMainViewChinese / GroupMainViewHistory: unit names and covers by hard-coded id
		runOfArrays(R.array.termCountArray_chinese_book, 2130838134, "chinese_book_unitArray%02d");
		runOfArrays(R.array.termCountArray_chinese_gu, 2130838140, "chinese_gu_unitArray%02d");
		runOfArrays(R.array.termCountArray_history_book, 2130838142, "history_unitArray%02d");
		runOfBitmaps(2131165346, 6, "chinese_grade_cover%02d");
		runOfBitmaps(2131165415, 6, "history_grade_cover%02d");
		runOfBitmaps(2131165480, 2, "chinese_menu_icon%02d");
		// GroupMainViewEnglish: unit-name arrays per term and the word-list raw files per unit
		wordSeries(R.array.termCountArray_words, R.array.termUnitArray_words, "termUnitArray_words", "unit_word%02d_%02d");
		wordSeries(R.array.wys_termCountArray, R.array.wysUnitArray_words, "wysUnitArray_words", "wys_unitword%02d_%02d");
		wordSeries(R.array.rab_termCountArray, R.array.rabUnitArray_words, "rabUnitArray_words", "rab_unit_word%02d_%02d");
		wordSeries(R.array.njb_termCountArray, R.array.word_njb_unitArray, "word_njb_unitArray", "njb_unitword%02d_%02d");
		wordSeries(R.array.jjb_termCountArray, R.array.word_jjb_unitArray, "word_jjb_unitArray", "jjb_unitword%02d_%02d");
		for (int i = 0; i < 5; i++) {
			assertEquals(String.format("right_img_grid_%02d", 8 + i), res.getResourceEntryName(R.drawable.right_img_grid_08 + i));
			assertEquals(String.format("termUnitArray%02d", i + 1), res.getResourceEntryName(R.array.termUnitArray01 + i));
			// This reads entries 0–4 of termCountArray_video_rjb, so that array needs at least
			// five values.
			assertEquals(res.getIntArray(R.array.termCountArray_video_rjb)[i], res.getStringArray(R.array.termUnitArray01 + i).length);
		}
		// OtherVersionUnitBooksActivity: tab titles per unit of a term
		for (int u = 0; u < 3; u++) {
			// Tab-title arrays are numbered from 00, three per unit.
			assertEquals(String.format("top_memu_array_rjbnew00_%02d", u), res.getResourceEntryName(R.array.top_memu_array_rjbnew00_00 + u));
			assertEquals(String.format("rab_book_play_top_memu_title_array00_%02d", u),
					res.getResourceEntryName(R.array.rab_book_play_top_memu_title_array00_00 + u));
		}
	}

	/**
	 * One consecutive id per entry of the count array, with names numbered from 00. Each array's
	 * length must equal its count. For counts {5, 6}, firstId must be named …00 and hold 5
	 * strings, and firstId+1 must be named …01 and hold 6.
	 */
	private void runOfArrays(int countArray, int firstId, String format) {
		int[] counts = res.getIntArray(countArray);
		for (int i = 0; i < counts.length; i++) {
			assertEquals(String.format(format, i), res.getResourceEntryName(firstId + i));
			assertEquals(counts[i], res.getStringArray(firstId + i).length);
		}
	}

	/**
	 * Cover numbering starts at 01, not 00, and every id must decode to a bitmap.
	 */
	private void runOfBitmaps(int firstId, int count, String format) {
		for (int i = 0; i < count; i++) {
			assertEquals(String.format(format, i + 1), res.getResourceEntryName(firstId + i));
			assertNotNull(BitmapFactory.decodeResource(res, firstId + i));
		}
	}

	private void wordSeries(int countArray, int firstNames, String namesBase, String rawFormat) {
		int[] counts = res.getIntArray(countArray);
		for (int t = 0; t < counts.length; t++) {
			// The first term's array has no suffix and later terms add _01, _02 and so on. For
			// example, wysUnitArray_words is followed by wysUnitArray_words_01.
			String names = t == 0 ? namesBase : String.format("%s_%02d", namesBase, t);
			assertEquals(names, res.getResourceEntryName(firstNames + t));
			assertEquals(counts[t], res.getStringArray(firstNames + t).length);
			// Only unit 00 of each term is found by name. The remaining units must follow it as
			// consecutive raw ids.
			int first = res.getIdentifier(String.format(rawFormat, t, 0), "raw", res.getResourcePackageName(firstNames));
			for (int u = 0; u < counts[t]; u++) {
				assertEquals(String.format(rawFormat, t, u), res.getResourceEntryName(first + u));
			}
		}
	}
}
