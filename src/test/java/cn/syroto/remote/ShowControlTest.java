package cn.syroto.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.IConsumerIrService;
import android.media.AudioRecord;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 5 and 6 (README): using a remote of the user's list, and editing and learning its keys. */
public class ShowControlTest extends AppTestBase {

    /** Library key 3 of LIB0000000000000TV01 as sent (the stored bit swap undone). */
    static final String TV1_CH_UP = "05AA55011515153FAD200001FE10EF";
    /**
     * The code carried by recording(LEARNT); the learnt key must show exactly this.
     */
    static final String LEARNT = "05AA55011515153FAD200000FF45BA";
    /** What the built-in emitter transmitted while a test has one ("frequency,durations"). */
    static List<String> sent;
    MainControl main;

    @After
    public void noEmitterNorSound() {
        // Resets both static sources so the next test starts with no emitter and no fake
        // microphone.
        sent = null;
        ShadowAudioRecord.clearSource();
    }

    /** Starts the app and puts library remote libId into the user's list as the search saves it. */
    void addToList(int libId) throws InterruptedException {
        // Sets main, which open and assertRow rely on.
        addFromLibrary(main = started(), libId);
    }

    /** Opens the first remote of the list by its row, or to edit by the first item of its row menu. */
    Show_Control open(String doType) {
        // do_type "2" is edit mode, reached through the row menu rather than by tapping the row.
        if ("2".equals(doType)) {
            rowMenu(main);
            choose(0);
        } else {
            ((ViewGroup) main.controlTable.getChildAt(0)).getChildAt(1).performClick();
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        Show_Control control = Robolectric.buildActivity(Show_Control.class, intent).setup().get();
        idle();
        return control;
    }

    /** playSignal's file: the WAV header, then start.tsg, per byte of decode(code) the tsg_str.tsg
     * fragments of its low and its high digit, then end.tsg. */
    static void assertWave(String file, String code) throws Exception {
        // The BOM and lines of four characters or fewer are dropped, so index 0-15 is a hex
        // digit's fragment.
        List<String> table = Arrays.stream(asset("tsg_str.tsg").replace("\uFEFF", "").split("\\s+"))
                .filter(line -> line.length() > 4).collect(Collectors.toList());
        StringBuilder want = new StringBuilder(asset("start.tsg"));
        String hex = new CodeCodec().decode(code);
        for (int i = 0; i < hex.length(); i += 2) {
            // Low digit first: a byte "A5" adds fragment 5, then fragment 10.
            want.append(table.get(Character.digit(hex.charAt(i + 1), 16)))
                    .append(table.get(Character.digit(hex.charAt(i), 16)));
        }
        want.append(asset("end.tsg"));
        byte[] wav = Files.readAllBytes(Paths.get(APP + file));
        StringBuilder got = new StringBuilder();
        // Skips the first 46 bytes, the header, and compares the rest as hex.
        for (int i = 46; i < wav.length; i++) {
            got.append(CodeCodec.hex2(wav[i]));
        }
        // The asset texts hold whitespace, so it is removed before comparing.
        assertTrue(file + " holds " + code, want.toString().replaceAll("\\s", "").equals(got.toString()));
    }

    static String asset(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), "UTF-8");
    }

    /** The key's row in the library, which holds the keys of a searched remote (come_from 1). */
    void assertRow(int key, String code, String nameEn) {
        Cursor c = main.userDb.rawQuery("select code_str,dis_en from button_data where define_ID=? and order_ID=?",
                new String[] { "LIB0000000000000TV01", String.valueOf(key) });
        assertTrue(c.moveToNext());
        assertEquals(code, c.getString(0));
        assertEquals(nameEn, c.getString(1));
        c.close();
    }

    @Test
    public void twoKeysWriteTheWavesOfTheirCodes() throws Exception {
        addToList(1);
        Show_Control control = open(null);
        press(control.findViewById(R.id.but_001));
        press(control.findViewById(R.id.but_003));
        assertWave("tsg_temp_save1.png", TV_POWER);
        assertWave("tsg_temp_save3.png", TV1_CH_UP);
        // Outside edit mode a long press opens no edit dialog.
        control.findViewById(R.id.but_001).performLongClick();
        assertNull(control.editDialog);
    }

    @Test
    public void builtInEmitterGetsTheEncodedCodeOncePerPress() throws Exception {
        sent = new ArrayList<>();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class,
                (IConsumerIrService) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] { IConsumerIrService.class }, (proxy, m, a) -> {
                            if (m.getName().equals("transmit") && sent != null) {
                                // Records a[1] (the frequency) and each duration of a[2], joined
                                // by commas.
                                sent.add(a[1] + Arrays.stream((int[]) a[2]).mapToObj(d -> "," + d).collect(Collectors.joining()));
                            }
                            return m.getName().equals("hasIrEmitter") ? sent != null : null;
                        }));
        addToList(1);
        main.findViewById(R.id.menu2_09).performClick();
        choose(1);
        // Drops anything sent while choosing the device.
        sent.clear();
        Show_Control control = open(null);
        // A held key is sent again only after longPressMs; its release makes the next press send.
        press(control.findViewById(R.id.but_001), MotionEvent.ACTION_MOVE);
        press(control.findViewById(R.id.but_003));
        // Exactly two entries: the held key was not sent again.
        assertEquals(List.of(new CodeCodec().encode(TV_POWER), new CodeCodec().encode(TV1_CH_UP)), sent);
    }

    @Test
    public void airConditionerPanelChangesAndSends() throws Exception {
        addToList(5);
        Show_Control control = open(null);
        // The temperature is grey while the air conditioner is off and white once it is on.
        assertEquals(Color.DKGRAY, control.tempText.getCurrentTextColor());
        press(control.findViewById(R.id.but_001)); // power on
        press(control.findViewById(R.id.but_002)); // mode: cooling -> drying
        press(control.findViewById(R.id.but_003)); // 24 -> 25
        assertEquals("25", control.tempText.getText().toString());
        assertEquals(" Mode:Drying", control.modeText.getText().toString());
        assertEquals(Color.WHITE, control.tempText.getCurrentTextColor());
        // Model 1 frame: head, type 00, data B2 (model), 03 (key), 92 (on, drying, fan high, swing), 19 (25 C), sum.
        assertWave("tsg_temp_save3.png", "06AA55011515153FAD2800B203921960");
        // The state is the remote's note: the panel opens with it again.
        control = open(null);
        assertEquals("25 Mode:Drying", control.tempText.getText() + control.modeText.getText().toString());
        // A remote with no model opens as model 1.
        main.cnDb.execSQL("update control_list set control_model = null");
        assertEquals(1, open(null).airControlType);
    }

    @Test
    public void popupKeyPageSendsAndExitForgetsTheRemote() throws Exception {
        addToList(1);
        Show_Control control = open(null);
        // con_id holds the open remote; exiting sets it to "0".
        assertEquals("1", new PrefStore(main).getValue("con_id"));
        control.findViewById(R.id.but_next).performClick();
        View page = control.popupWindow.getContentView();
        press(page.findViewById(R.id.but_003));
        assertTrue(new File(APP + "tsg_temp_save3.png").exists());
        // The back image reacts to a touch down, not to a click.
        page.findViewById(R.id.imageView_title_back)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(control.popupWindow);
        control.findViewById(R.id.but_exit).performClick();
        assertTrue(control.isFinishing());
        assertEquals("0", new PrefStore(main).getValue("con_id"));
    }

    @Test
    public void unknownRemoteClosesWithANotice() throws Exception {
        started();
        // No remote 9 is in the list, so the activity closes at once.
        Intent intent = new Intent().putExtra("con_id", "9").putExtra("do_type", "0");
        Show_Control control = Robolectric.buildActivity(Show_Control.class, intent).setup().get();
        assertTrue(control.isFinishing());
        assertTrue(ShadowToast.showedToast(control.getString(R.string.main_not_find_data)));
    }

    @Test
    public void editModeRenamesPastesAndSavesAKey() throws Exception {
        addToList(1);
        Show_Control control = open("2");
        control.findViewById(R.id.but_001).performLongClick();
        Dialog edit = control.editDialog;
        edit.findViewById(R.id.But_paste).performClick(); // nothing copied yet
        assertEquals(control.getString(R.string.mod_edit_but_copy_nocode),
                ((TextView) edit.findViewById(R.id.textView_show_msg)).getText().toString());
        edit.findViewById(R.id.But_copy).performClick();
        edit.findViewById(R.id.But_close).performClick();
        control.findViewById(R.id.but_002).performLongClick();
        edit = control.editDialog;
        ((EditText) edit.findViewById(R.id.editTextName_en)).setText("Input2");
        edit.findViewById(R.id.But_paste).performClick();
        edit.findViewById(R.id.But_save).performClick();
        assertEquals("Input2", ((TextView) control.findViewById(R.id.but_002)).getText().toString());
        // The copied key-1 code is stored in its bit-swapped form under the new name.
        assertRow(2, "449A6540646464FC5E100040BFA05F", "Input2");
    }

    @Test
    public void learntRecordingBecomesTheKeysCode() throws Exception {
        addToList(1);
        Show_Control control = open("2");
        byte[] signal = recording(LEARNT);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int pos;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++, pos++) {
                    // Pads with silence after the signal and always returns len, so reads never
                    // end early.
                    b[off + i] = pos < signal.length ? signal[pos] : 0;
                }
                return len;
            }
        });
        control.findViewById(R.id.but_004).performLongClick();
        control.editDialog.findViewById(R.id.But_study).performClick();
        idle();
        waitFor(() -> control.recorder != null && control.recorder.state == RecordState.RECORDING);
        // The recorder's period reports, which the host never fires by itself.
        for (int i = 0; i < 10; i++) {
            // AudioRecord's native callback takes a WeakReference to the recorder, so one is
            // passed here.
            ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                    from(Object.class, new WeakReference<>(control.recorder.audioRecord)), from(int.class, 3),
                    from(int.class, 0), from(int.class, 0), from(Object.class, null));
        }
        idle();
        waitFor(() -> !control.studyFlag); // RecordStopTask ends the recording after 5 s
        assertEquals(LEARNT, control.numberInput.getText().toString());
        control.editDialog.findViewById(R.id.But_save).performClick();
        // The name stays CH- because only the code was learnt.
        assertRow(4, "449A6540646464FC5E100000FF45BA", "CH-"); // stored bit-swapped
    }

    /** The adapter's learn signal as the microphone hears it: 1000 quiet samples, then a 10-sample
     * pulse per bit edge, 400 samples apart for a 1 and 150 for a 0, bits LSB first. */
    static byte[] recording(String hex) {
        // Four bits per hex digit. LEARNT gives 120 bits, so 2 * (1000 + 48000 + 100) = 98200
        // bytes.
        int bits = hex.length() * 4;
        byte[] b = new byte[2 * (1000 + bits * 400 + 100)];
        // i runs to bits inclusive: n bits need n + 1 edges, and each bit is the gap between two
        // edges.
        for (int i = 0, at = 1000; i <= bits; i++) {
            for (int k = 0; k < 10; k++) {
                // Little-endian 16-bit samples: setting the high byte makes each pulse sample
                // 0x4000.
                b[2 * (at + k) + 1] = 0x40;
            }
            if (i < bits) {
                // Bit i is bit i % 8 of byte i / 8, taken LSB first.
                at += ((Integer.parseInt(hex.substring(i / 8 * 2, i / 8 * 2 + 2), 16) >> (i % 8)) & 1) == 1 ? 400 : 150;
            }
        }
        return b;
    }
}
