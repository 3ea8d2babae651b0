package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;

/**
 * The fun facts shown so far, in the order they were shown, kept in shown_fun_facts.dat.
 */
public final class ShownFactStore {
    /**
     * Reads the file written by FunFactAlarmHandler.nextFunFactTime: an int 1, then the list. A
     * missing or unreadable file gives an empty list.
     */
    public static AbstractCollection<Integer> load(Context context) {
        try (FileInputStream stream = context.openFileInput("shown_fun_facts.dat");
                ObjectInputStream objectStream = new ObjectInputStream(stream)) {
            objectStream.readInt();
            return new ArrayList<>((AbstractCollection<Integer>) objectStream.readObject());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
