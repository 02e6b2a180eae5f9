/*
 * Builds the app's colour set once, at construction, from two remote-config hex colour strings, a
 * dark primary and a light primary. From these it derives several ColorStateList tints for input
 * layouts, bottom navigation, the login/register toggle, hint text and check buttons. The getters
 * only return these prebuilt values, so a later remote-config change has no effect until a new
 * instance is made. Field order matters: the two ints are declared first, so they are already set
 * when the builder methods run during field initialization.
 */
package it.fenlenex.softhub.themes;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;

public class ThemesManager {

    /**
     * Color.parseColor throws IllegalArgumentException if the remote value is not a colour string
     * it accepts, which makes construction fail.
     */
    private int primaryColorDark = Color.parseColor(GlobalApplication.getRemoteConfigString("colore_primario_scuro"));
    private int primaryColorLight = Color.parseColor(GlobalApplication.getRemoteConfigString("colore_primario_chiaro"));
    /**
     * Java runs field initializers top to bottom, so moving these lines above the two primary
     * colour fields would make the builders read 0 for both colours.
     */
    private ColorStateList colorStateListInputLayoutPCDark = createStateListForInputLayoutDark();
    private ColorStateList colorStateListInputLayoutPCLight = createStateListForInputLayoutLight();
    private ColorStateList colorStateListForBttNav = createStateListForBottomNavigation();
    private ColorStateList colorStateListForRegisterLogin = createStateForLoginRegister();
    private ColorStateList colorStateListForInputLyTxtHint = createStateListForInputLayoutTextHint();
    private ColorStateList colorStateListCheckButtons = createStateListForCheckButtons();


    /**
     * @return ColorStateList For Input Layout Dark
     */
    private ColorStateList createStateListForInputLayoutDark() {
        // The only spec is "not focused". The dark colour is therefore tied to the unfocused
        // state.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_focused},
        };

        int[] colors = new int[]{
                primaryColorDark,
        };
        return new ColorStateList(states, colors);
    }

    /**
     * @return ColorStateList For Input Layout Light
     */
    private ColorStateList createStateListForInputLayoutLight() {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_focused},
        };

        int[] colors = new int[]{
                primaryColorLight,
        };
        return new ColorStateList(states, colors);
    }

    /**
     * @return ColorStateList For BottomNavigation
     */

    private ColorStateList createStateListForBottomNavigation() {
        // The specs are checked in order, so a checked item gets the dark primary and every other
        // item gets the brownish_grey resource colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
        };

        int[] colors = new int[]{
                getPrimaryColorDark(),
                ContextCompat.getColor(GlobalApplication.getAppContext(), R.color.brownish_grey),
        };
        return new ColorStateList(states, colors);
    }

    /**
     * @return ColorStateList For Inactive / Active Register / Login
     */

    private ColorStateList createStateForLoginRegister() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
        };

        // Both states map to the light primary, so the toggle keeps the same tint whether checked
        // or not.
        int[] colors = new int[]{
                getPrimaryColorLight(),
                getPrimaryColorLight(),
        };
        return new ColorStateList(states, colors);
    }

    /**
     * @return ColorStateList For hint InputLyout when focused or not
     */
    private ColorStateList createStateListForInputLayoutTextHint() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_focused},
        };

        // Focused and unfocused both resolve to the light primary, so the hint colour does not
        // change with focus.
        int[] colors = new int[]{
                getPrimaryColorLight(),
                getPrimaryColorLight(),
        };
        return new ColorStateList(states, colors);
    }

    /**
     * @return ColorStateList For Check Buttons
     */
    private ColorStateList createStateListForCheckButtons() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
        };
        // Checked buttons take the dark primary and unchecked ones take the light primary.
        int[] colors = new int[]{
                getPrimaryColorDark(),
                getPrimaryColorLight(),
        };
        return new ColorStateList(states, colors);
    }


    /**
     * @return Primary color dark
     */

    public int getPrimaryColorDark() {
        return this.primaryColorDark;
    }

    /**
     * @return Primary color light
     */
    public int getPrimaryColorLight() {
        return this.primaryColorLight;
    }

    /**
     * @return ColorStateList For Inputlayout Primary color dark
     */
    public ColorStateList getColorStateListPrimaryColorDark() {
        return this.colorStateListInputLayoutPCDark;

    }

    /**
     * @return ColorStateList For Inputlayout Primary color light
     */

    public ColorStateList getColorStateListPrimaryColorLight() {
        return this.colorStateListInputLayoutPCLight;
    }


    /**
     * Returns the checked/unchecked list built from the dark primary and brownish_grey.
     */
    public ColorStateList getBottomNavColorStateListDark() {
        return this.colorStateListForBttNav;
    }

    public ColorStateList getLoginRegisterToggleTint() {
        return this.colorStateListForRegisterLogin;
    }

    public ColorStateList getInputLayoutTextHintFocused() {
        return this.colorStateListForInputLyTxtHint;
    }

    /**
     * Returns the list that is dark when checked and light when unchecked.
     */
    public ColorStateList getCheckButtonTintList() {
        return this.colorStateListCheckButtons;
    }


}
