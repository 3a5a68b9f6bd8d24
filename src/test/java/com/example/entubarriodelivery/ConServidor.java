package com.example.entubarriodelivery;

import android.app.Activity;
import android.content.Intent;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Opens the app's screens as Android would, and waits for their answers from the backend stand-in. */
abstract class ConServidor {

    /** Starts the screen with extras given as name, value, name, value... */
    static <T extends Activity> T abrir(Class<T> pantalla, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T actividad = Robolectric.buildActivity(pantalla, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return actividad;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void esperar(BooleanSupplier hecho) throws InterruptedException {
        for (int i = 0; i < 400 && !hecho.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** What the backend stand-in answers now. */
    static String leer(String url) throws Exception {
        try (InputStream entrada = new URL(url).openStream()) {
            return new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
