/*
 * Exercises two custom views directly under Robolectric with a plain Application. The first test
 * checks the collapsing calendar: which day cells accept a click, and which cells remain after it
 * folds to one week. The second test feeds the scanner view the same QR code twice, once as a
 * Bitmap and once as a raw NV21 frame. Each test appends listener callbacks to a local list and
 * asserts on the list afterwards, so the order of the clicks and decodes decides which index holds
 * which result.
 */
package com.renrevo.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrevo.ui.view.calendarview.CollapseCalendarView;
import com.renrevo.ui.view.calendarview.manager.CalendarManager;
import com.renrevo.utils.QRcodeUtils;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The views alone, under a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherViewsTest {

	private static final String CODE_TEXT = "https://example.com/items/activities?q=abc%3D";

	@Test
	public void calendarReportsTheChosenDayWithinRange() {
		Context context = RuntimeEnvironment.getApplication();
		LocalDate first = new LocalDate(2024, 5, 10);
		CollapseCalendarView calendar = new CollapseCalendarView(context);
		// The manager starts in month state on 10 May 2024, and its range runs from that day to
		// one year later. The assertion on 9 May below depends on that day falling just outside
		// the range.
		calendar.init(new CalendarManager(first, CalendarManager.State.MONTH, first, first.plusYears(1)));
		final List<LocalDate> chosen = new ArrayList<LocalDate>();
		calendar.setListener(new CollapseCalendarView.OnDateSelect() {
			@Override
			public void onDateSelected(LocalDate date) {
				chosen.add(date);
			}
		});

		// Day cells are found by their LocalDate tag. performClick returns true only when a click
		// listener is attached, so true or false here tells whether the calendar made that day
		// selectable.
		assertTrue(calendar.findViewWithTag(new LocalDate(2024, 5, 20)).performClick());
		// Before the first day that may be chosen: no reaction.
		assertFalse(calendar.findViewWithTag(new LocalDate(2024, 5, 9)).performClick());
		assertEquals(1, chosen.size());
		assertEquals(new LocalDate(2024, 5, 20), chosen.get(0));

		// Folded, only the chosen day's week (Monday 20 to Sunday 26) is left.
		calendar.setState(CalendarManager.State.WEEK);
		assertEquals(CalendarManager.State.WEEK, calendar.getState());
		// Runs the main looper's posted work for a second so the fold has finished before the
		// week's cells are looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(calendar.findViewWithTag(new LocalDate(2024, 5, 26)));
		// 27 May is the following Monday, so after folding its cell must no longer be in the view
		// tree.
		assertNull(calendar.findViewWithTag(new LocalDate(2024, 5, 27)));
		calendar.findViewWithTag(new LocalDate(2024, 5, 22)).performClick();
		assertEquals(new LocalDate(2024, 5, 22), chosen.get(1));
	}

	@Test
	public void scannerDecodesAQrCodePictureAndFrame() throws Exception {
		// The writer may produce a matrix larger than the requested 240 by 240, so the real width
		// and height are read back from it.
		BitMatrix matrix = new QRCodeWriter().encode(CODE_TEXT, BarcodeFormat.QR_CODE, 240, 240);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		// An NV21 frame: the luminance plane, then half as many bytes of color.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				// In the luminance plane a dark module is 0 and a light one 255, matching the
				// black and white pixels of the bitmap.
				frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		ZXingScannerView scanner = new ZXingScannerView(RuntimeEnvironment.getApplication());
		final List<String> results = new ArrayList<String>();
		scanner.setResultHandler(new ZXingScannerView.ResultHandler() {
			@Override
			public void handleResult(Result rawResult) {
				results.add(rawResult.getText());
			}
		});
		// No camera here: starting and stopping does nothing.
		scanner.startCamera();
		scanner.stopCamera();

		assertNotNull(scanner.decodeBitmap(bitmap));
		assertNotNull(scanner.decodeFrame(frame, width, height));
		// An untouched bitmap has no code and decodes to null. The count of 2 on the next line
		// shows that a failed decode never reaches the result handler.
		assertNull(scanner.decodeBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		assertEquals(2, results.size());
		assertEquals(CODE_TEXT, results.get(0));
		assertEquals(CODE_TEXT, results.get(1));

		// A clean picture of a code that the finder misses is read as the code alone.
		String missed = "http://127.0.0.1:32768/items/activities?q=a3";
		assertEquals(missed, scanner.decodeBitmap(QRcodeUtils.create2DCoderBitmap(missed, 300, 300)).getText());
	}
}
