/*
 * Wraps one close-icon drawing routine in a Compose lambda that is built once when the class
 * loads, so every call to the getter returns the same instance. When the lambda is invoked, it
 * passes its composer and change flags to renderCloseIcon, which either emits the icon or skips
 * its group.
 */
package app.cache.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import ge.devtool.app.ui.chrome.ConductorChromeTokens;
import ge.devtool.app.ui.chrome.ConductorIcons;
import ge.devtool.app.ui.chrome.ConductorIconsKt;
import ge.devtool.app.ui.chrome.IconDef;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds the composable lambda that draws a 12dp dimmed close icon.
 */
public final class CloseIconLambdas {
    public static final CloseIconLambdas INSTANCE = new CloseIconLambdas();

    /**
     * The key given here matches the FunctionKeyMeta key on renderCloseIcon, which ties this
     * lambda to that body.
     */
    private static Function2<Composer, Integer, Unit> closeIconContent =
            (Function2) ComposableLambdaKt.composableLambdaInstance(1376396175, false,
                    (Function2<Composer, Integer, Unit>) (composer, changed) -> renderCloseIcon(composer, changed));

    public final Function2<Composer, Integer, Unit> getCloseIconContent() { return closeIconContent; }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1376396175, startOffset = 3828, endOffset = 3930)
    private static final Unit renderCloseIcon(Composer composer, int changed) {
        // The body runs unless the low two bits of changed equal 2 and the composer chooses to
        // skip. Bit 0 is passed on as the force flag. On a skip, skipToGroupEnd keeps the
        // composer's position consistent.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            IconDef close = ConductorIcons.INSTANCE.getClose();
            // The icon has no content description and a fixed size of 12f. Its colour is the dim
            // text token, read through the current composer.
            ConductorIconsKt.Icon_PP81a7o(close, null, 12f,
                    ConductorChromeTokens.INSTANCE.getTextDim(composer, 6), null, composer,
                    IconDef.$stable | 0x180, 18);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
