/*
 * Checks the media layer's groundwork under Robolectric: settings that persist across instances,
 * the text MediaFormatter builds for sizes, durations, resolutions, dates and a file's media info,
 * and the local proxy of FileRepository starting and stopping.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsPersistAcrossInstances() {
        // A new instance shows the defaults before anything is written.
        AppSettings settings = new AppSettings(context);
        assertEquals("Default", settings.getPlaylistVideo());
        assertTrue(settings.isResumePlayback());
        assertFalse(settings.isAudioCoexistence());
        assertEquals(25f, settings.getSubtitleFontSize(), 0);

        settings.setTheme(2);
        settings.setPlayOrder(3);
        settings.setPlaylistAudio("Mix");
        settings.setResumePlayback(false);
        settings.setBackgroundPlayback(false);
        settings.setHardwareAcceleration(false);
        settings.setAudioCoexistence(true);
        settings.setSubtitleFontSize(30);

        // A second instance reads every value back, so the setters store them and do not just keep
        // them in fields; the image playlist, never set, stays "Default".
        AppSettings read = new AppSettings(context);
        assertEquals(2, read.getTheme());
        assertEquals(3, read.getPlayOrder());
        assertEquals("Mix", read.getPlaylistAudio());
        assertEquals("Default", read.getPlaylistImage());
        assertFalse(read.isResumePlayback());
        assertFalse(read.isBackgroundPlayback());
        assertFalse(read.isHardwareAcceleration());
        assertTrue(read.isAudioCoexistence());
        assertEquals(30f, read.getSubtitleFontSize(), 0);
    }

    @Test
    public void formatsSizesDurationsAndResolutions() {
        // 1023 stays in bytes; 1536 is 1.5 × 1024, so "1.5K"; 2 × 1024 × 1024 gives "2.0M"; a
        // negative size gives "invalid".
        assertEquals("1023B", MediaFormatter.formatSize(1023));
        assertEquals("1.5K", MediaFormatter.formatSize(1536));
        assertEquals("2.0M", MediaFormatter.formatSize(2L * 1024 * 1024));
        assertEquals("invalid", MediaFormatter.formatSize(-1));
        // 65000 ms is 1 min 5 s, so "01:05"; 3725000 ms is 1 h 2 min 5 s, and the hour is shown
        // without padding.
        assertEquals("01:05", MediaFormatter.formatDuration(65000));
        assertEquals("1:02:05", MediaFormatter.formatDuration(3725000));
        // 0.256 is 25.6 percent and shows as "25%", so the fraction is cut, not rounded; 3.14159
        // becomes 3.1.
        assertEquals("25%", MediaFormatter.toPercent(0.256f));
        assertEquals(3.1f, MediaFormatter.roundToOneDecimal(3.14159f), 0);
        // Both orientations are labelled: portrait 1080 × 1920 gives "1080p", landscape 3840 ×
        // 2160 gives "4K", and 100 × 100 gets no label.
        assertEquals("1080p", MediaFormatter.resolutionLabel(1080, 1920));
        assertEquals("4K", MediaFormatter.resolutionLabel(3840, 2160));
        assertNull(MediaFormatter.resolutionLabel(100, 100));
        // Passing minus the default zone's offset makes the local time the epoch, so the expected
        // text holds in any time zone.
        assertEquals("1970-01-01-00:00:00", MediaFormatter.formatDateTime(-java.util.TimeZone.getDefault().getOffset(0)));
    }

    @Test
    public void describesAudioWithMetadataAndTracks() {
        MediaInfo info = new MediaInfo();
        info.setDuration(65000);
        info.setBitrate(128000);
        MediaInfo.Metadata metadata = new MediaInfo.Metadata();
        metadata.title = "Song";
        info.setMetadata(metadata);
        MediaInfo.AudioInfo audio = new MediaInfo.AudioInfo();
        audio.audioLanguage = "en";
        audio.audioCodecName = "mp3";
        audio.channels = 2;
        audio.sampleRate = 44100;
        info.setAudioInfoList(Collections.singletonList(audio));
        MediaFile file = new MediaFile("/a.mp3");
        file.setType(1);
        // The media info is stored on the file as Gson JSON, the form describeMedia reads.
        file.setMediaInfo(new Gson().toJson(info));

        // Bitrate 128000 is divided by 1024 to give 125.0Kbps, the code "en" is shown as English,
        // and blank lines separate the general, metadata and track sections.
        assertEquals("URL: /a.mp3\nDuration: 01:05\nBitrate: 125.0Kbps\n\nTitle: Song\n\n"
                        + "Audio track 1\nLanguage: English\nCodec: mp3\nChannels: 2\nSample rate: 44100Hz\n",
                MediaFormatter.describeMedia(context, file));
        // A file without media info gives "Unknown", and a null context gives null.
        assertEquals("Unknown", MediaFormatter.describeMedia(context, new MediaFile("/x")));
        assertNull(MediaFormatter.describeMedia(null, file));
    }

    @Test
    public void proxyStartsOnTheLoopbackPortAndStops() throws Exception {
        FileRepository repository = FileRepository.getInstance();
        // Starting twice must not fail and leaves the proxy running.
        repository.start();
        repository.start();
        assertTrue(repository.isRunning());
        // A path the proxy does not serve answers 404, which shows that it listens on PROXY_PORT
        // on the loopback address.
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + FileRepository.PROXY_PORT + "/not-smb").openConnection();
        assertEquals(404, connection.getResponseCode());
        repository.stop();
        assertFalse(repository.isRunning());
    }
}
