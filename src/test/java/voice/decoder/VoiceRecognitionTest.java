/*
 * End-to-end Robolectric tests of VoiceRecognition, where a fake microphone source feeds
 * synthesised tones in real time and the listener's status and text are checked. symbols turns a
 * code into the protocol's symbol sequence, freq maps each symbol to a tone, play installs the
 * source, and listen starts recognition and waits up to 15 s for one result. tearDown removes the
 * source so each test installs its own.
 */
package voice.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import voice.CRC;

/** Tones played into the microphone come out as the code, through the recorder, FFT and analyser. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionTest {

    /**
     * Sample rate used both to synthesise samples and to pace their delivery.
     */
    private static final int RATE = 44100;
    /**
     * Code alphabet in which a character's index is its value, so 'a' is 10.
     */
    private static final String BOOK = "0123456789abcdef";

    /** Symbols of a code: header 0, values + 1 (17 repeats the previous one), 4 CRC nibbles, tail 18. */
    private static List<Integer> symbols(String code) {
        // Room for the code's values followed by the 4 CRC nibbles.
        int[] values = new int[code.length() + 4];
        for (int i = 0; i < code.length(); i++) {
            values[i] = BOOK.indexOf(code.charAt(i));
        }
        // The CRC covers only the code values, not the slots reserved for it.
        int crc = CRC.calc_crc16(values, code.length());
        for (int i = 0; i < 4; i++) {
            // Nibbles are split high first, so a CRC of 0x1A2B gives 1, 10, 2, 11.
            values[code.length() + i] = (crc >> (12 - 4 * i)) & 0xF;
        }
        List<Integer> s = new ArrayList<>();
        s.add(0);
        for (int i = 0; i < values.length; i++) {
            // A value equal to the raw value before it becomes 17, otherwise it is shifted up by
            // one: "a17b3" gives 11, 2, 8, 12, 4, and "aa" gives 11, 17.
            s.add(i > 0 && values[i] == values[i - 1] ? 17 : values[i] + 1);
        }
        // Tail symbol 18 closes the sequence that header 0 opened.
        s.add(18);
        return s;
    }

    /** 16-bit PCM: 1 s of quiet noise, a 65 ms tone per frequency, then noise for ever. */
    private static void play(final List<Integer> freqs) {
        play(freqs, -1, 0);
    }

    /** As play(freqs), but tone number cut lasts only cutMs and the next tone fills the rest of its 65 ms. */
    private static void play(final List<Integer> freqs, final int cut, final int cutMs) {
        // A fixed seed makes the noise identical on every run.
        final Random noise = new Random(7);
        // 65 ms at 44100 Hz is 2866 samples per tone, since integer division of 2866500 by 1000
        // drops the fraction.
        final int toneLen = RATE * 65 / 1000;
        // One second of noise, 44100 samples, plays before the first tone.
        final int lead = RATE;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample index that carries across reads, so tones continue seamlessly from one buffer
            // to the next.
            long pos;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills size bytes as 16-bit samples, two bytes per sample; an odd last byte is
                // left untouched.
                for (int i = 0; i + 1 < size; i += 2, pos++) {
                    double v = noise.nextGaussian() * 0.005;
                    long t = pos - lead;
                    // Inside the tone span, k picks the tone by whole tone lengths, so t = 6000
                    // gives k = 2.
                    if (t >= 0 && t < (long) toneLen * freqs.size()) {
                        int k = (int) (t / toneLen);
                        // For the cut tone, samples past cutMs switch to the next tone: cutMs 20
                        // is 882 samples, and the rest of that 65 ms slot plays tone k+1.
                        if (k == cut && t - (long) k * toneLen >= RATE * cutMs / 1000) {
                            k++;
                        }
                        // The tone's amplitude is 0.4 against noise with a standard deviation of
                        // 0.005, both relative to full scale.
                        v += 0.4 * Math.sin(2 * Math.PI * freqs.get(k) * pos / RATE);
                    }
                    short s = (short) (v * 32767);
                    // Low byte first, then high byte, so the data is little-endian.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // Sleeps for the time the delivered samples span, so 4410 bytes are 2205 samples,
                // or 50 ms at 44100 Hz.
                try {
                    // the microphone delivers in real time
                    Thread.sleep(size * 1000L / 2 / RATE);
                } catch (InterruptedException ignored) {
                }
                // Reports every requested byte as delivered.
                return size;
            }
        });
    }

    private static int freq(int symbol) {
        // Symbol 0 is at 15000 Hz and each symbol adds 200 Hz, so tail symbol 18 is at 18600 Hz.
        return 15000 + symbol * 200;
    }

    private Object[] listen() throws InterruptedException {
        // Holds the status and text, written by the callback and read only after the latch
        // releases.
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        VoiceRecognition recognition = new VoiceRecognition();
        recognition.setListener(new VoiceRecognitionListener() {
            @Override
            public void onRecognitionStart() {
            }

            @Override
            public void onRecognitionEnd(int status, String data) {
                result[0] = status;
                result[1] = data;
                done.countDown();
            }
        });
        recognition.start();
        // 15 s covers the 1 s lead-in plus real-time tones, such as 11 tones of 65 ms for "a17b3".
        boolean ended = done.await(15, TimeUnit.SECONDS);
        // Recognition is stopped whether or not a result came, before the assertion below can
        // throw.
        recognition.stop();
        assertTrue("no recognition result", ended);
        return result;
    }

    @After
    public void tearDown() {
        // Removes the fake source so the next test installs its own.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void tonesOfHeaderCodeAndTailGiveTheCode() throws Exception {
        List<Integer> freqs = new ArrayList<>();
        // "a17b3" gives 11 symbols: the header, 5 values, 4 CRC nibbles and the tail.
        for (int s : symbols("a17b3")) {
            freqs.add(freq(s));
        }
        play(freqs);
        Object[] r = listen();
        assertEquals(VoiceRecognition.Status_Success, r[0]);
        assertEquals("a17b3", r[1]);
    }

    @Test
    public void toneCutShortIsRecoveredFromTheGap() throws Exception {
        // the second CRC tone lasts only 20 ms, too short to count as a signal on its own
        List<Integer> freqs = new ArrayList<>();
        for (int s : symbols("34ab")) {
            freqs.add(freq(s));
        }
        // Index 6 is the second CRC nibble, after the header, the four values of "34ab" and the
        // first nibble; it plays for 20 ms and the next tone fills the rest of its slot.
        play(freqs, 6, 20);
        Object[] r = listen();
        assertEquals(VoiceRecognition.Status_Success, r[0]);
        assertEquals("34ab", r[1]);
    }

    @Test
    public void brokenTailGivesNotHeaderOrTail() throws Exception {
        // no header heard, and the tail tone off every protocol frequency
        List<Integer> s = symbols("a17b3");
        List<Integer> freqs = new ArrayList<>();
        // Starting at 1 plays no header tone, and stopping before the last entry drops the real
        // tail.
        for (int i = 1; i < s.size() - 1; i++) {
            freqs.add(freq(s.get(i)));
        }
        // 19300 Hz falls at symbol 21.5 on the 200 Hz grid, which is off every symbol frequency.
        freqs.add(19300);
        play(freqs);
        Object[] r = listen();
        assertEquals(VoiceRecognition.Status_NotHeaderOrTail, r[0]);
        // A failed recognition delivers null text.
        assertNull(r[1]);
    }
}
