/*
 * Wraps a spinner drawing routine in a Compose lambda that is built once when the class loads and
 * is shared by every caller of getSpinnerContent. When the lambda is invoked, it hands its
 * composer and change flags to renderSpinner.
 */
package app.cache.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import ge.devtool.app.ui.chrome.ConductorAtomsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds the composable lambda that draws a 20dp spinner.
 */
public final class SpinnerLambdas {
    public static final SpinnerLambdas INSTANCE = new SpinnerLambdas();

    /**
     * The key given here matches the FunctionKeyMeta key on renderSpinner.
     */
    private static Function2<Composer, Integer, Unit> spinnerContent =
            (Function2) ComposableLambdaKt.composableLambdaInstance(436262395, false,
                    (Function2<Composer, Integer, Unit>) (composer, changed) -> renderSpinner(composer, changed));

    public final Function2<Composer, Integer, Unit> getSpinnerContent() { return spinnerContent; }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 436262395, startOffset = 2875, endOffset = 2900)
    private static final Unit renderSpinner(Composer composer, int changed) {
        // The body runs unless the low two bits of changed equal 2 and the composer chooses to
        // skip. skipToGroupEnd keeps the composer in step when nothing is drawn.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Only the 20f size is set explicitly here.
            ConductorAtomsKt.Spinner_kbKKJSQ(20f, 0L, composer, 6, 2);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
