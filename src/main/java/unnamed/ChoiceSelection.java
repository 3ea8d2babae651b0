package unnamed;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's languages and the one chosen in the language dialog.
 */
public final class ChoiceSelection {
    public static final String LANGUAGES = "en ar bn cs de el es fa fil fr hi hr hu in it ja ko mr ms pl pt ru te th tr vi";
    public final ArrayList<Locale> langList = new ArrayList<>();
    public int selectedItem = 0;

    public ChoiceSelection() {
        for (String language : LANGUAGES.split(" ")) langList.add(new Locale(language));
    }

    /**
     * The index of language in the list, or -1 when the app does not have it.
     */
    public final int checkLanguagePosition(String language, String country) {
        for (int i = 0; i < langList.size(); i++) {
            if (langList.get(i).getLanguage().equals(new Locale(language).getLanguage())) return i;
        }
        return -1;
    }
}
