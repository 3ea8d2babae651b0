/*
 * Picks the fun facts, records which have been shown, and sets when the next one is due. Facts are
 * addressed in groups of three: each category's array holds 12 entries, split into four groups,
 * and a group's index is what the shown-facts store keeps. nextFunFactTime adds one random unshown
 * group from an enabled category, saves the store, and schedules the next due time under "mstk".
 * getShownFunFacts turns the stored indices into pages of FunFactItem. The sheet checks
 * isFunFactTimeDue before calling nextFunFactTime, then reads the pages.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.Log;

import com.cydafen.animalringtones.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * When the next fun fact is due, which facts have been shown and which remain.
 */
public final class FunFactAlarmHandler {
    /**
     * Returns the time stored by scheduleNextFunFact, after adding one group to the store when any
     * is left.
     */
    public static long nextFunFactTime(Context context) {
        AbstractCollection collection = ShownFactStore.load(context);
        TypedArray array = context.getResources().obtainTypedArray(R.array.fun_fact_enabled);
        int enabledCount = 0;
        for (int i = 0; i < array.length(); i++) {
            if (array.getInteger(i, 0) == 1) {
                enabledCount++;
            }
        }
        // each category holds 12 / 3 facts
        int totalFacts = array.length() * 12 / 3;
        int enabledFacts = enabledCount * 12 / 3;
        // When every enabled group has been shown, no group is picked and only the next time is
        // set.
        if (collection.size() == enabledFacts) {
            collection.clear();
            array.recycle();
            return scheduleNextFunFact(context);
        }
        ArrayList candidates = new ArrayList();
        for (int i = 0; i < totalFacts; i++) {
            // i * 3 / 12 is i / 4 rounded down, so group indices 0 to 3 belong to category 0 and 4
            // to 7 to category 1. Only groups of enabled categories that are not yet in the store
            // qualify.
            if (!collection.contains(i) && array.getInteger(i * 3 / 12, 0) == 1) {
                candidates.add(Integer.valueOf(i));
            }
        }
        array.recycle();
        // Each remaining group is equally likely to be picked.
        Integer picked = (Integer) candidates.get(new Random().nextInt(candidates.size()));
        collection.add(picked);
        try (FileOutputStream stream = context.openFileOutput("shown_fun_facts.dat", Context.MODE_PRIVATE);
                ObjectOutputStream objectStream = new ObjectOutputStream(stream)) {
            // The leading int 1 is written before the collection. ShownFactStore.load is
            // expected to read the same layout.
            objectStream.writeInt(1);
            objectStream.writeObject(collection);
        } catch (IOException e) {
            e.printStackTrace();
        }
        candidates.clear();
        collection.clear();
        return scheduleNextFunFact(context);
    }

    /**
     * Builds one list per stored group index, in the store's order, each holding up to three facts
     * with their category title.
     */
    public static ArrayList getShownFunFacts(BaseActivity activity) {
        ArrayList groups = new ArrayList();
        List categoryNameList = Arrays.asList(activity.getResources().getStringArray(R.array.animal_names));
        ArrayList categoryNames = new ArrayList(categoryNameList);
        List factArrayNameList = Arrays.asList(activity.getResources().getStringArray(R.array.animals));
        ArrayList factArrayNames = new ArrayList(factArrayNameList);
        AbstractCollection<Integer> collection = ShownFactStore.load(activity);
        for (Integer shownIndex : collection) {
            Log.d("AnimalFunFacts", "shownFunFactIdx=" + shownIndex);
            // For example, index 5 gives flat entry 15, so category 1 and entries 3 to 5 of its
            // array.
            int flatIndex = shownIndex.intValue() * 3;
            int category = flatIndex / 12;
            int start = flatIndex % 12;
            // An index beyond the category list is skipped. So is a category whose array name has
            // no resource, because getIdentifier returns 0.
            if (category < factArrayNames.size()) {
                int arrayId = DialogUtils.getIdentifier((String) factArrayNames.get(category), "array", activity.getPackageName());
                if (arrayId != 0) {
                    TypedArray array = activity.getResources().obtainTypedArray(arrayId);
                    groups.add(new ArrayList());
                    // An array shorter than the group's end gives fewer items, and possibly an
                    // empty page.
                    for (int i = start; i < start + 3; i++) {
                        if (i < array.length()) {
                            ArrayList group = (ArrayList) groups.get(groups.size() - 1);
                            String title = (String) categoryNames.get(category);
                            String text = StringDecryptor.decrypt(array.getString(i));
                            // A null result still yields a page, with a fixed error text in place
                            // of the fact.
                            if (text == null) {
                                text = "Decoding text error!";
                            }
                            FactPosition position = new FactPosition(category, i);
                            FunFactItem item = new FunFactItem();
                            item.title = title;
                            item.text = text;
                            item.position = new FactPosition(position);
                            group.add(item);
                        }
                    }
                    array.recycle();
                }
            }
        }
        int size = collection.size();
        SharedPreferences.Editor editor = activity.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE).edit();
        // The number of shown groups is stored under "dffnk".
        editor.putInt("dffnk", size);
        editor.apply();
        collection.clear();
        factArrayNames.clear();
        return groups;
    }

    public static boolean hasUnseenFunFacts(Context context) {
        AbstractCollection collection = ShownFactStore.load(context);
        TypedArray array = context.getResources().obtainTypedArray(R.array.fun_fact_enabled);
        int enabledCount = 0;
        for (int i = 0; i < array.length(); i++) {
            if (array.getInteger(i, 0) == 1) {
                enabledCount++;
            }
        }
        int enabledFacts = enabledCount * 12 / 3;
        return collection.size() < enabledFacts;
    }

    public static boolean isFunFactTimeDue(Context context) {
        // When nothing has been stored yet, the default of 0 makes a fact due at once.
        long next = context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE).getLong("mstk", 0L);
        return next != Long.MAX_VALUE && System.currentTimeMillis() >= next;
    }

    public static long scheduleNextFunFact(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE).edit();
        long next;
        // Long.MAX_VALUE stops isFunFactTimeDue from ever returning true until this is called again
        // with facts left.
        if (!hasUnseenFunFacts(context)) {
            next = Long.MAX_VALUE;
        } else {
            FunFactSettings settings = FunFactConfigProvider.loadSettings(context);
            Calendar now = Calendar.getInstance();
            Calendar start = (Calendar) now.clone();
            // Custom hours apply only when reminders are on and the matching start or end time is
            // used. Start and end are checked independently.
            start.set(Calendar.HOUR_OF_DAY, settings.enabled && settings.useStartTime ? settings.startHour : 9);
            start.set(Calendar.MINUTE, settings.enabled && settings.useStartTime ? settings.startMinute : 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = (Calendar) now.clone();
            end.set(Calendar.HOUR_OF_DAY, settings.enabled && settings.useEndTime ? settings.endHour : 18);
            end.set(Calendar.MINUTE, settings.enabled && settings.useEndTime ? settings.endMinute : 0);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);
            // With the defaults of 9:00 and 18:00, the next time is 9:00 today at 7:00, 18:00
            // today at 12:30, and 9:00 tomorrow at 20:00.
            if (now.before(start)) {
                next = start.getTimeInMillis();
            } else if (now.before(end)) {
                next = end.getTimeInMillis();
            } else {
                start.add(Calendar.DAY_OF_YEAR, 1);
                next = start.getTimeInMillis();
            }
        }
        editor.putLong("mstk", next);
        editor.apply();
        return next;
    }
}
