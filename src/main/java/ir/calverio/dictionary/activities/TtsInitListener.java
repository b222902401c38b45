/*
 * Finishes the text-to-speech start that PronunciationClickListener begins. Once the engine
 * reports success, it sets US English and speaks the activity's word. It logs instead when
 * initialisation fails or the language data is missing or unsupported.
 */
package ir.calverio.dictionary.activities;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final PronunciationClickListener owner;

    public TtsInitListener(PronunciationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The words are English, so they are read in English whatever language the phone is
            // set to.
            int result = this.owner.activity.tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("error", "This language is not supported");
            } else {
                MeaningActivity context = this.owner.activity;
                // QUEUE_FLUSH replaces anything still queued on this engine.
                context.tts.speak(context.word, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            Log.e("error", "Initialization failed");
        }
    }
}
