package ir.calverio.dictionary.activities;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;

public final class PronunciationClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final MeaningActivity activity;

    public PronunciationClickListener(MeaningActivity activity, int actionIndex) {
        this.actionIndex = actionIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionIndex) {
            case 0:
                // Each tap builds a new engine, and speaking happens later in
                // TtsInitListener.onInit.
                this.activity.tts = new TextToSpeech(this.activity, new TtsInitListener(this));
                break;
            default:
                // The files play on a worker thread, so the click returns at once and the screen
                // stays responsive.
                new Thread(() -> {
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        // Pronunciation holds asset file names separated by "~", played one after another
                        String[] sounds = activity.pronunciation.split("~");
                        for (String sound : sounds) {
                            // Files live under assets/audio. For example, "a.mp3~b.mp3" plays
                            // audio/a.mp3 and then audio/b.mp3.
                            AssetFileDescriptor audioFile = activity.getAssets().openFd("audio/" + sound);

                            mp.setDataSource(audioFile.getFileDescriptor(), audioFile.getStartOffset(), audioFile.getLength());
                            audioFile.close();
                            mp.prepare();

                            mp.start();
                            // Polls every 100 ms, so the next file starts only after this one has
                            // played.
                            while (mp.isPlaying()) {
                                Thread.sleep(100L);
                            }
                            // reset returns the player to idle, which setDataSource needs for the next
                            // file.
                            mp.reset();
                        }
                    } catch (Exception e) {
                        // Any failure, such as a missing asset, stops the rest of the sequence and is
                        // only printed.
                        e.printStackTrace();
                    } finally {
                        mp.release();
                    }
                }).start();
        }
    }
}
