/*
 * Exercises voice notes on a new safety-patrol issue from microphone to server. The AudioRecord
 * shadow is fed a synthetic tone paced like a real microphone. The MediaPlayer shadow gives every
 * clip a fixed length and reports each player it creates, so the one playing a given file can be
 * found. record taps an add button, lets the dialog record for about a second and stops it. The
 * test then checks the encoded file, playback, saving without a description, the two uploaded logs
 * and files, and the reopened issue's timeline and memo list.
 */
package cn.nordalix.buildingqm.ui;

import static cn.nordalix.buildingqm.Screens.*;
import static cn.nordalix.buildingqm.ui.IssueScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.buildingqm.widget.MyMp3LinearLayout;

/**
 * Voice notes on a new issue: recorded from the microphone into MP3 files, played back, and kept
 * in the issue's log, which the sync uploads with the files.
 */
public class VoiceNoteTest extends AppTestCase {

    @Test
    public void voiceNotesAreRecordedAsMp3PlayedAndUploadedWithTheIssueLog() throws Exception {
        // the microphone hears a 440 Hz tone, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter persists across reads, so the tone carries on without a phase
            // jump between buffers.
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // Amplitude 8000 stays well inside the short range of ±32767. At 44100 samples
                    // per second a 440 Hz cycle spans about 100.2 samples, and sample 0 gives 0.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                }
                try {
                    // Sleeps for the buffer's playing time, for example 4410 samples for 100 ms,
                    // so a one-second wait yields about one second of audio.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
                // Always reports the whole requested buffer as filled.
                return size;
            }
        });
        // the device's player knows any clip as two seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every player the app creates for the lookup after the play tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        CheckActivity check = openSafetyPatrol(signIn("manager", "123456", ""));
        IssueActivity add = addIssue(check);
        pickArea(add);
        pickCheckItem(add);
        // The description and the memo each have their own add button, dialog tag and clip list.
        AudioInfo description = record(add, R.id.tv_desc_add_audio, "AudioRecord", R.id.linl_desc_mp3s);
        AudioInfo memo = record(add, R.id.tv_memo_add_audio, "AudioRecord1", R.id.linl_memo_mp3s);

        // an MP3 file named by its md5, starting with a frame header
        byte[] mp3 = Files.readAllBytes(new File(description.getPath()).toPath());
        assertEquals(description.getMd5(), new File(description.getPath()).getName());
        // MP3 frame sync: the first byte is 0xFF and the top three bits of the second are set,
        // 0xE0 after masking.
        assertEquals(0xff, mp3[0] & 0xff);
        assertEquals(0xe0, mp3[1] & 0xe0);

        MyMp3LinearLayout clips = add.findViewById(R.id.linl_desc_mp3s);
        click(clips.getChildAt(0).findViewById(R.id.iv_play_status));
        ShadowMediaPlayer playing = null;
        for (ShadowMediaPlayer player : players) {
            // If several players used this file, the last one created wins.
            if (DataSource.toDataSource(description.getPath()).equals(player.getDataSource())) {
                playing = player;
            }
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());

        // a voice note is content enough: the issue saves without a description
        done(check, add);
        Issue issue = null;
        for (Issue recorded : DatabaseManager.getInstance().getDaoSession().getIssueDao().loadAll()) {
            // Earlier issues come from the server already synced, so the one just saved is the
            // unsynced one. The last match wins.
            if (!recorded.getSync_flag()) {
                issue = recorded;
            }
        }
        syncTask();
        IssueLog described = null;
        IssueLog memoLog = null;
        // Each log's md5 list field is compared with a single md5, so each log holds exactly one
        // clip.
        for (IssueLog log : serverLogs(issue.getUuid())) {
            if (description.getMd5().equals(log.getAudio_md5_list())) {
                described = log;
            }
            if (memo.getMd5().equals(log.getMemo_audio_md5_list())) {
                memoLog = log;
            }
        }
        // The two notes arrive in separate logs with different status values.
        assertEquals(Integer.valueOf(30), described.getStatus());
        assertEquals(Integer.valueOf(990), memoLog.getStatus());
        // The server's copy must match the local file byte for byte.
        assertArrayEquals(mp3, serverFile(description.getMd5()));
        assertArrayEquals(Files.readAllBytes(new File(memo.getPath()).toPath()), serverFile(memo.getMd5()));

        // the issue's screen shows the note in its log and lists the memo, which can no longer be deleted
        IssueActivity view = openIssue(check, IssueManager.getInstance().loadIssue(issue.getUuid()));
        RecyclerView timeline = view.findViewById(R.id.rv_desc);
        MyMp3LinearLayout logged = timeline.getChildAt(0).findViewById(R.id.linl_desc_mp3s);
        // The first timeline entry holds exactly the one description clip.
        assertEquals(1, logged.getChildCount());
        MyMp3LinearLayout memos = view.findViewById(R.id.linl_memo_mp3s);
        assertEquals(memo.getMd5(), memos.getAudioInfoList().get(0).getMd5());
        click(memos.getChildAt(0).findViewById(R.id.iv_delete));
        // Tapping delete on a synced memo only shows the tip, and the list keeps its single clip.
        assertEquals(view.getString(R.string.audio_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, memos.getSize());
    }

    /** Taps "add audio": the record dialog records at once, its button stops it, and the clip shows in the list. */
    private static AudioInfo record(IssueActivity add, int addButton, String dialogTag, int list) throws InterruptedException {
        // The dialog fragment is found by its tag, which differs between the description and the
        // memo.
        click(add.findViewById(addButton));
        DialogFragment recorder = (DialogFragment) add.getFragmentManager().findFragmentByTag(dialogTag);
        // The real sleep lets the recording thread collect about a second from the paced source
        // before idle() and the stop tap.
        Thread.sleep(1000);
        idle();
        recorder.getDialog().findViewById(R.id.iv_play_status).performClick();
        MyMp3LinearLayout clips = add.findViewById(list);
        // The clip is added asynchronously after recording stops, so this polls for it.
        AppTestSupport.waitUntil(() -> clips.getSize() == 1);
        // The dialog is either gone or hidden after the stop.
        assertTrue(recorder.getDialog() == null || !recorder.getDialog().isShowing());
        // The list holds exactly one clip here, so the first is the one just recorded.
        return clips.getAudioInfoList().get(0);
    }
}
