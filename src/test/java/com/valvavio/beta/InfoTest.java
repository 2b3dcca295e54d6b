/*
 * Checks InfoActivity under Robolectric. The header shows the info title, and the body text
 * contains the support address and has a movement method set. The mail button starts a send intent
 * addressed only to that address, and the logo finishes the activity.
 */
package com.valvavio.beta;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	@Test
	public void infoShowsTextLogoClosesAndMailSendsToSupport() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals(info.getString(R.string.info_header), ((TextView) info.findViewById(R.id.tv_title_header)).getText().toString());
		TextView text = info.findViewById(R.id.textView1);
		assertTrue(text.getText().toString().contains("support@contact.example"));
		assertNotNull(text.getMovementMethod());

		info.findViewById(R.id.ic_event2).performClick();
		// Robolectric only records the intent passed to startActivity, and this call returns that
		// recorded intent without launching anything.
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		info.findViewById(R.id.ic_top_logo).performClick();
		assertTrue(info.isFinishing());
	}
}
