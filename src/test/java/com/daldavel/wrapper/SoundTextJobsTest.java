/*
 * Checks the sound and text layers directly, without an activity under test. SoundEffect is tested
 * on a SoundPool shadow, MusicPlayer on the MediaPlayer shadow driven by the main looper's clock,
 * and Font, StringWithFont and LabelRenderer measure, wrap and draw with real glyphs under native
 * graphics mode. Requests made before a sound or track is ready must be queued and replayed in
 * order once the shadow reports it loaded or prepared.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.daldavel.RunningGame;
import com.daldavel.dwarf.engine.TextRenderer.android.Font;
import com.daldavel.dwarf.engine.TextRenderer.android.LabelRenderer;
import com.daldavel.dwarf.engine.TextRenderer.android.StringWithFont;
import com.daldavel.wrapper.function.CResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.MusicPlayer;
import unnamed.SoundEffect;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTextJobsTest extends RunningGame {
	/**
	 * The asset that both sound tests open, one for a sound effect and one for music.
	 */
	static final String SOUND = "sound/placeholder.wav";
	/** Robolectric's SoundPool loads paths only; an asset loads under the name "asset:<length>". */
	@Implements(SoundPool.class)
	public static class AssetSoundPool extends ShadowSoundPool {
		@Implementation
		protected int load(AssetFileDescriptor afd, int priority) {
			// The name depends only on the descriptor's length, so the test rebuilds the same
			// string to look up playbacks.
			return load("asset:" + afd.getLength(), priority);
		}
	}

	@Test
	@Config(shadows = AssetSoundPool.class)
	public void soundEffectsQueueUntilLoadedAndPlayTheLatestStream() throws Exception {
		AssetFileDescriptor afd = CResource.assetOpenFd(SOUND);
		String asset = "asset:" + afd.getLength();
		SoundEffect fromAsset = new SoundEffect(afd);
		SoundEffect fromFile = new SoundEffect("/sdcard/click.wav");
		// SoundEffect keeps one static pool, read here by reflection so the shadow's recorded
		// playbacks can be inspected.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundEffect.class, "soundPool"));

		assertFalse("no stream yet", fromAsset.pause());
		assertTrue(fromAsset.play(false));
		fromAsset.setVolume(50);
		assertTrue(fromAsset.play(true));
		assertTrue(fromFile.play(false));
		// Both plays returned true, but nothing has reached the pool, because the asset is not
		// loaded yet.
		assertTrue(pool.getPathPlaybacks(asset).isEmpty());

		pool.notifyPathLoaded(asset, true);
		List<ShadowSoundPool.Playback> played = pool.getPathPlaybacks(asset);
		assertEquals(2, played.size());
		assertEquals(0, played.get(0).loop);
		// Both queued plays ran in order: loop 0 once, then -1, which SoundPool treats as looping
		// forever. The later volume of 50 became 0.5.
		assertEquals(-1, played.get(1).loop);
		assertEquals(1, played.get(1).priority);
		assertEquals(0.5f, played.get(1).leftVolume, 0);
		assertFalse("another sound's load leaves it queued", pool.wasPathPlayed("/sdcard/click.wav"));
		pool.notifyPathLoaded("/sdcard/click.wav", true);
		assertTrue(pool.wasPathPlayed("/sdcard/click.wav"));

		assertTrue(fromAsset.stop());
		// stop drops the stream id, so resume has nothing to act on.
		assertFalse("stop clears the stream", fromAsset.resume());

		SoundEffect.releaseAll();
		fromAsset.destroy();
		// After releaseAll and destroy, the private initSoundPool is called with 12 so the static
		// pool is set up again.
		ReflectionHelpers.callStaticMethod(SoundEffect.class, "initSoundPool", ReflectionHelpers.ClassParameter.from(int.class, 12));
	}

	@Test
	public void musicQueuesUntilPreparedRestartsAndRebuildsAfterAnError() throws Exception {
		List<DataSource> sources = new ArrayList<DataSource>();
		// Every opened source is recorded and given a 5000 ms length with no preparation delay, so
		// the list size counts how often a player opened data.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(source);
			return new ShadowMediaPlayer.MediaInfo(5000, 0);
		});
		File file = File.createTempFile("music", ".wav");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file's 64 zero bytes are never decoded; only the media info above describes the
			// track.
			out.write(new byte[64]);
		}
		// The first pass builds from an asset descriptor and the second from a file path.
		for (int i = 0; i < 2; i++) {
			MusicPlayer music = i == 0 ? new MusicPlayer(CResource.assetOpenFd(SOUND), SOUND) : new MusicPlayer(file.getPath());
			MediaPlayer player = ReflectionHelpers.getField(music, "player");
			assertTrue(music.play(true));
			music.setVolume(40);
			assertFalse("queued until prepared", player.isPlaying());
			// Idling completes the preparation, and the queued play, loop flag and volume are then
			// applied.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(player.isPlaying());
			assertTrue(player.isLooping());

			// Advancing the looper's clock by 700 ms advances the shadow's playback position.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
			assertTrue(player.getCurrentPosition() > 0);
			music.play(false);
			music.pause();
			// play(false) restarts with a seek to 0, and the pause is held until that seek
			// completes on the looper.
			assertTrue("pause waits for the seek", player.isPlaying());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, player.getCurrentPosition());
			assertFalse(player.isPlaying());

			int opened = sources.size();
			shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			MediaPlayer rebuilt = ReflectionHelpers.getField(music, "player");
			assertNotSame(player, rebuilt);
			// The error makes the player be rebuilt from the same source (one more open), and the
			// volume of 40 carries over as 0.4.
			assertEquals(opened + 1, sources.size());
			assertEquals(0.4f, shadowOf(rebuilt).getLeftVolume(), 0);
			music.resume();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(rebuilt.isPlaying());

			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
			music.pause();
			music.stop();
			shadowOf(Looper.getMainLooper()).idle();
			music.play(false);
			// Stopping a paused track and playing again starts at position 0.
			assertEquals("stop after a pause rewinds", 0, rebuilt.getCurrentPosition());
			assertTrue(rebuilt.isPlaying());
		}
	}

	@Test
	public void fontsMeasureWrapAndRenderText() {
		assertEquals(Typeface.SERIF, Font.getPaint("serif", 20).getTypeface());
		Paint mono = Font.getPaint("NotoMono-Regular", 20);
		// The monospaced asset font gives "iiii" and "MMMM" the same width, unlike the default
		// font below.
		assertEquals("asset font is monospaced", mono.measureText("iiii"), mono.measureText("MMMM"), 0.01f);
		Paint unknown = Font.getPaint("nope", 20);
		assertEquals(Typeface.DEFAULT, unknown.getTypeface());
		assertTrue(unknown.measureText("iiii") < unknown.measureText("MMMM"));
		// An unknown name falls back to Typeface.DEFAULT and logs this error under the "DWARF"
		// tag.
		assertTrue(ShadowLog.getLogsForTag("DWARF").stream()
				.anyMatch(log -> log.msg.equals("error : Font.getPaint(...) : nope is not found.")));

		String text = "hello world foo";
		StringWithFont s = new StringWithFont(text, "NotoMono-Regular", 20);
		Paint paint = Font.getPaint("NotoMono-Regular", 20);
		float cw = paint.measureText("a");
		// end is the inclusive index of the last character (14). seven is a line width of 7.5
		// character widths.
		int end = text.length() - 1, seven = (int) (7.5f * cw);
		// A width is measureText plus 1, truncated. Width -1 with option 0 sets no line limit.
		assertEquals((int) (paint.measureText("hello") + 1), s.getPixelWidth(0, 4, -1, 0));
		// Only "world", after the newline, sets the width, not "ab\nworld" measured as one run.
		assertEquals((int) (paint.measureText("world") + 1), new StringWithFont("ab\nworld", "NotoMono-Regular", 20).getPixelWidth(0, 7, -1, 0));
		assertEquals((int) (paint.descent() - paint.ascent() + 1), s.getPixelSize(0, end, -1, 0)[1]);
		assertEquals(15, s.getStringLength(0, end, -1, 0));
		assertEquals(7, s.getStringLength(0, end, seven, StringWithFont.OPTION_WRAPMODE_CHAR));
		// Character wrap fits 7 characters in 7.5 widths. Word wrap stops at the end of "hello "
		// (6), keeping the space.
		assertEquals(6, s.getStringLength(0, end, seven, StringWithFont.OPTION_WRAPMODE_WORD));
		assertEquals((int) (paint.measureText("hello ") + 1), s.getPixelWidth(0, end, seven, StringWithFont.OPTION_WRAPMODE_WORD));
		// "helloworld" is wider than 3.5 widths, so the line takes the word and its space: 10 + 1
		// = 11.
		assertEquals("a word wider than the line runs to its space", 11, new StringWithFont("helloworld foo", "NotoMono-Regular", 20)
				.getStringLength(0, 13, (int) (3.5f * cw), StringWithFont.OPTION_WRAPMODE_WORD));
		assertEquals(1, s.getStringLength(0, end, 1, StringWithFont.OPTION_WRAPMODE_CHAR));
		// A 1 pixel line still takes 1 character in character mode and the first word plus space
		// in word mode.
		assertEquals("nothing fits: first word and its space", 6, s.getStringLength(0, end, 1, StringWithFont.OPTION_WRAPMODE_WORD));
		assertEquals("no space: the whole word", 3, s.getStringLength(12, end, 1, StringWithFont.OPTION_WRAPMODE_WORD));
		assertEquals(1, new StringWithFont(" hi", "sans", 20).getStringLength(0, 2, 1, StringWithFont.OPTION_WRAPMODE_WORD));
		assertEquals(0, s.getPixelWidth(0, end, seven, StringWithFont.OPTION_WRAPMODE_MAX));
		// 'd' sits at index 10, and the result is relative to the start, so 10 - 6 = 4.
		assertEquals(4, s.indexOf(6, end, 'd', 0));
		// "  ab c " has two leading spaces and one trailing space, which gives {2, 1}.
		assertArrayEquals(new int[] {2, 1}, new StringWithFont("  ab c ", "sans", 20).trim(0, 6));

		// One byte per pixel for a 64 by 32 image.
		ByteBuffer buffer = ByteBuffer.allocate(64 * 32);
		LabelRenderer renderer = new LabelRenderer();
		renderer.createContext(64, 32, buffer);
		Paint sans = Font.getPaint("sans", 20);
		// The characters at 1 and 2, "Hi", are drawn, and the returned width matches their
		// measured width plus 1.
		assertEquals((int) (sans.measureText("Hi") + 1), renderer.makeStringImageBuffer("xHi", "sans", 20, 1, 2, 0f));
		assertEquals(0, buffer.position());
		assertTrue("glyphs drawn", sum(buffer) > 0);
		// With 0 instead of 2 no character is drawn, and the sum going back to 0 shows the earlier
		// glyphs were cleared.
		renderer.makeStringImageBuffer("xHi", "sans", 20, 1, 0, 0f);
		assertEquals("cleared after each string", 0, sum(buffer));
		renderer.destroyContext();
	}

	private static int sum(ByteBuffer buffer) {
		int sum = 0;
		// Reads by absolute index, so the position is unchanged. Masking with 0xff counts each
		// byte as 0 to 255.
		for (int i = 0; i < buffer.capacity(); i++) sum += buffer.get(i) & 0xff;
		return sum;
	}
}
