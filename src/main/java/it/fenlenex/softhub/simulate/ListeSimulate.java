/*
 * Builds two fixed lists for the app: the main menu entries and the office accessories. Menu
 * labels and icon keys come from remote config, read once when the instance is created. Each menu
 * entry also carries a fragment tag from Constants and a local icon name. Accessories are
 * hard-coded Italian labels with icon names. Both getters return the live lists held by the
 * instance.
 */
package it.fenlenex.softhub.simulate;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.dto.AccessoriesDTO;
import it.fenlenex.softhub.dto.VociMenuDTO;
import it.fenlenex.softhub.utility.Constants;

import java.util.ArrayList;

public class ListeSimulate {
    // ArrayList con le voci del menu
    private ArrayList<VociMenuDTO> listVociMenu = new ArrayList<VociMenuDTO>() {{

        // These lookups run inside the anonymous subclass initializer, so remote config must
        // already be reachable whenever a ListeSimulate is constructed.
        String msgInduction = GlobalApplication.getRemoteConfigString("menu_item_induction");
        String msgNews = GlobalApplication.getRemoteConfigString("menu_item_news");
        String msgConvenzioni = GlobalApplication.getRemoteConfigString("menu_item_convenzioni");
        String menu_item_idee = GlobalApplication.getRemoteConfigString("menu_item_idee");
        String menuItemEatAndDrink = GlobalApplication.getRemoteConfigString("menu_item_eat_and_drink");
        String menuPrivacy = GlobalApplication.getRemoteConfigString("menu_item_privacy");
        // The order of these add calls is the order of the menu entries.
        add(new VociMenuDTO(msgInduction, GlobalApplication.getRemoteConfigString("menu_item_induction_ic"), Constants.TAG_INDUCTION_FRAGMENT, "ic_home_induction"));
        add(new VociMenuDTO(msgNews, GlobalApplication.getRemoteConfigString("menu_item_news_ic"), Constants.TAG_NEWS_FRAGMENT, "ic_home_news"));
        add(new VociMenuDTO(msgConvenzioni, GlobalApplication.getRemoteConfigString("menu_item_conventions_ic"), Constants.TAG_CONVENZIONI_FRAGMENT, "ic_btn_convenzioni"));
        add(new VociMenuDTO(menu_item_idee, GlobalApplication.getRemoteConfigString("menu_item_idee_ic"), Constants.TAG_IDEE_IN_MOVIMENTO_FRAGMENT, "ic_ideeinmovimento"));
        add(new VociMenuDTO(menuItemEatAndDrink, GlobalApplication.getRemoteConfigString("menu_item_eatanddrink_ic"), Constants.TAG_EAT_AND_DRINK_FRAGMENT, "eat_home"));
    }};

    private ArrayList<AccessoriesDTO> listAccesories = new ArrayList<AccessoriesDTO>() {{
        // Every accessory starts with its boolean flag set to false.
        add(new AccessoriesDTO("Caffè", "ic_btn_coffe", false));
        add(new AccessoriesDTO("Acqua", "ic_btn_water",  false));
        add(new AccessoriesDTO("Cancelleria", "ic_btn_paper", false));
    }};


    /**
     * Returns the field itself rather than a copy, so callers that add, remove or toggle items
     * change the list that later calls see.
     */
    public ArrayList<AccessoriesDTO> getAccessories() {
        return listAccesories;
    }

    public ArrayList<VociMenuDTO> getListVociMenu() {
        return listVociMenu;
    }
}
