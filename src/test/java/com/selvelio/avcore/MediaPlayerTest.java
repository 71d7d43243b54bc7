/*
 * Exercises MediaPlayer as an ExoPlayer wrapper on a Robolectric device whose codec list is set up
 * in device() before each test, and checks the callbacks that ShadowMediaPlayerListener records as
 * lists of callback name, listener number and values. Test clips are encoded into a temporary
 * folder with jcodec. Playback happens off the test thread, so tests wait with await and then
 * query the recorded calls with saw and count; watch adds its own listener to the wrapped
 * ExoPlayer to see volume and speed changes.
 */
package com.selvelio.avcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import com.selvelio.shadows.ShadowMediaPlayerListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** MediaPlayer on ExoPlayer; the device has one H.264 decoder, Qt's callbacks are recorded. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    /**
     * One name ties the codec advertised in the codec list to the shadow decoder registered under
     * it.
     */
    private static final String DECODER = "c2.device.avc.decoder";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void device() {
        CodecProfileLevel baseline = new CodecProfileLevel();
        baseline.profile = CodecProfileLevel.AVCProfileBaseline;
        // AVC Baseline at level 4 is the only profile and level the codec advertises.
        baseline.level = CodecProfileLevel.AVCLevel4;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(DECODER)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new CodecProfileLevel[] {baseline})
                        .setColorFormats(new int[] {21}).build())
                .build());
        // Input and output buffers of 1 << 16 = 65536 bytes; the decoder copies each input buffer
        // into its output unchanged.
        ShadowMediaCodec.addDecoder(DECODER, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
    }

    /** A one second H.264 MP4: 10 frames of 64 x 48 at 10 fps. */
    private File clip() throws Exception {
        File file = tmp.newFile();
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < 10; i++) {
            Picture picture = Picture.create(64, 48, ColorSpace.RGB);
            // Each frame fills plane 0 with its own value, i * 25 - 128, from -128 for the first
            // frame to 97 for the tenth, which stays within byte range.
            Arrays.fill(picture.getPlaneData(0), (byte) (i * 25 - 128));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    /** Lets the clock run (main looper) until the player's threads make the condition true. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 60,000,000,000 ns, 60 seconds of real time; each round advances the main
        // looper's clock 20 ms and sleeps 5 ms so other threads can run.
        for (long end = System.nanoTime() + 60_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // Checked once more after the loop so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean saw(Object... call) {
        // List equality compares element by element with equals, so the boxed types must match the
        // recorded ones: the tests pass listener numbers as long, such as 7L.
        return ShadowMediaPlayerListener.calls.contains(Arrays.asList(call));
    }

    private static long count(String callback) {
        return ShadowMediaPlayerListener.calls.stream().filter(c -> c.get(0).equals(callback)).count();
    }

    /** The volumes and speeds that the player's current ExoPlayer reports. */
    private static List<Float> watch(MediaPlayer player) throws Exception {
        // The wrapped player is read from a private field by reflection, so only changes made
        // after this call are recorded.
        Field field = MediaPlayer.class.getDeclaredField("mExoPlayer");
        field.setAccessible(true);
        // A copy-on-write list lets await read it while the listener appends from the player's
        // callbacks.
        List<Float> seen = new CopyOnWriteArrayList<>();
        ((ExoPlayer) field.get(player)).addListener(new Player.Listener() {
            @Override public void onVolumeChanged(float volume) { seen.add(volume); }
            @Override public void onPlaybackParametersChanged(PlaybackParameters parameters) { seen.add(parameters.speed); }
        });
        return seen;
    }

    @Test
    public void playsAFileAndReportsToTheListener() throws Exception {
        // The second argument false keeps the device's decoders; the test below passes true to
        // force software decoding.
        MediaPlayer player = new MediaPlayer(RuntimeEnvironment.getApplication(), false);
        assertEquals(0, player.getCurrentPosition());
        assertEquals(0, player.getDuration());
        assertFalse(player.isPlaying());

        Surface surface = new Surface(new SurfaceTexture(0));
        player.setSurface(surface);
        player.setMediaPlayerListener(new MediaPlayerListener(7));
        player.play(clip().getPath(), 0);
        // READY is awaited first; BUFFERING must already be among the recorded calls by then.
        await(() -> saw("playbackStateChanged", 7L, Player.STATE_READY));
        assertTrue(saw("playbackStateChanged", 7L, Player.STATE_BUFFERING));
        assertTrue(saw("videoSizeChanged", 7L, 64, 48));
        assertTrue(player.isPlaying());
        // Ten frames at 10 fps give a duration of 1000 ms.
        assertEquals(1000, player.getDuration());

        List<Float> seen = watch(player);
        player.pause();
        player.seek(400);
        assertFalse(player.isPlaying());
        assertEquals(400, player.getCurrentPosition());
        player.setVolume(0.5f);
        player.mute(true);
        player.mute(false);
        player.setSpeed(2f);
        await(() -> seen.size() == 4);
        // Unmuting reports a volume of 1, not the 0.5 set before muting, and the speed change
        // comes last.
        assertEquals(Arrays.asList(0.5f, 0f, 1f, 2f), seen);

        // resumed and paused again: still two updates a second
        player.play();
        player.pause();
        assertFalse(player.isPlaying());
        // idle() first runs whatever is already due, so the count is taken from a settled point
        // before one more second of clock time.
        shadowOf(Looper.getMainLooper()).idle();
        long paused = count("playbackInfoUpdated");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused + 2, count("playbackInfoUpdated"));

        player.play();
        await(() -> saw("playbackStateChanged", 7L, Player.STATE_ENDED));
        assertFalse(player.isPlaying());
        long updates = count("playbackInfoUpdated");
        assertTrue(updates > 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After ENDED the updates stop: two more seconds of clock time add none.
        assertEquals(updates, count("playbackInfoUpdated"));

        // play() restarts the ended item from the start
        ShadowMediaPlayerListener.calls.clear();
        player.play();
        await(() -> saw("playbackStateChanged", 7L, Player.STATE_ENDED));
        // The calls were cleared before this play(), so a READY here comes from the restart, not
        // from the first run.
        assertTrue(saw("playbackStateChanged", 7L, Player.STATE_READY));

        Surface next = new Surface(new SurfaceTexture(0));
        // Stop comes before the surface swap; afterwards duration, position and state read 0, the
        // first surface is no longer valid and the new one still is.
        player.stop();
        player.setSurface(next);
        assertEquals(0, player.getDuration());
        assertEquals(0, player.getCurrentPosition());
        assertFalse(player.isPlaying());
        assertEquals(0, player.getPlaybackState());
        assertFalse(surface.isValid());
        assertTrue(next.isValid());
    }

    @Test
    public void forceSoftwareLeavesTheDevicesDecodersOut() throws Exception {
        // only FFmpeg's decoders are left, and their native library is not there: no video track
        MediaPlayer player = new MediaPlayer(RuntimeEnvironment.getApplication(), true);
        player.setSurface(new Surface(new SurfaceTexture(0)));
        player.setMediaPlayerListener(new MediaPlayerListener(5));
        player.play(clip().getPath(), 0);
        // Without a usable decoder the item still runs to ENDED, just with no video size report.
        await(() -> saw("playbackStateChanged", 5L, Player.STATE_ENDED));
        assertEquals(0, count("videoSizeChanged"));
        player.stop();
    }

    @Test
    public void aMissingOrUndecodableFileReachesTheListenerAsAnErrorCode() throws Exception {
        MediaPlayer player = new MediaPlayer(RuntimeEnvironment.getApplication(), false);
        player.setMediaPlayerListener(new MediaPlayerListener(9));
        // One player serves all three attempts; each failure arrives as a playbackError call
        // carrying the ExoPlayer error code.
        player.play(new File(tmp.getRoot(), "missing.mp4").getPath(), 0);
        await(() -> saw("playbackError", 9L, PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND));

        File junk = tmp.newFile();
        // 4096 zero bytes match no container format, giving a container-parsing error rather than
        // a file-not-found one.
        Files.write(junk.toPath(), new byte[4096]);
        player.play(junk.getPath(), 0);
        await(() -> saw("playbackError", 9L, PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED));

        // the device's decoder refuses this stream
        ShadowMediaCodec.addDecoder(DECODER, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override public void process(ByteBuffer in, ByteBuffer out) {}
            // Configuring this decoder throws, so playing the valid clip ends in a
            // decoder-initialisation error.
            @Override public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalArgumentException("unsupported");
            }
        }));
        player.play(clip().getPath(), 0);
        await(() -> saw("playbackError", 9L, PlaybackException.ERROR_CODE_DECODER_INIT_FAILED));
        player.stop();
    }
}
