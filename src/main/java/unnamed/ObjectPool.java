/*
 * Keeps released objects in a fixed-size array used as a stack. Slots 0 to size-1 are filled.
 * release appends after a duplicate check, and acquire pops the most recently added entry.
 */
package unnamed;

public class ObjectPool implements InstancePool {
    public final Object[] items;
    public int size;

    public ObjectPool() {
        // Default capacity is 256 slots.
        this.items = new Object[256];
    }

    public ObjectPool(int i) {
        // A zero or negative capacity is reported. The throw makes sure construction always ends
        // in an exception, even if the report returns normally.
        if (i <= 0) {
            Checks.reportIllegalArgument("The max pool size must be > 0");
            throw null;
        }
        this.items = new Object[i];
    }

    @Override
    public boolean release(Object obj) {
        // Throws NullPointerException for a null object before it could be stored.
        obj.getClass();
        int i = 0;
        // Scans the filled slots by identity. An object already present is reported and not stored
        // twice. Once the scan passes the end, the object takes the next free slot; if every slot
        // is full (for example capacity 2 and size 2), false is returned.
        while (true) {
            int count = this.size;
            Object[] objArr = this.items;
            if (i >= count) {
                int slot = this.size;
                if (slot < objArr.length) {
                    objArr[slot] = obj;
                    this.size = slot + 1;
                    return true;
                }
                return false;
            } else if (objArr[i] == obj) {
                Checks.reportIllegalState("Already in the pool!");
                return false;
            } else {
                i++;
            }
        }
    }

    /**
     * Appends without the duplicate check. When the pool is full, the entity is dropped without
     * notice.
     */
    public void addToPool(PoolEntry entity) {
        int i = this.size;
        Object[] objArr = this.items;
        if (i < objArr.length) {
            objArr[i] = entity;
            this.size = i + 1;
        }
    }

    @Override
    public Object acquire() {
        int i = this.size;
        if (i > 0) {
            int last = i - 1;
            Object[] objArr = this.items;
            Object obj = objArr[last];
            obj.getClass();
            // Clearing the slot means the pool keeps no reference to an object it has handed out.
            // An empty pool returns null instead.
            objArr[last] = null;
            this.size = last;
            return obj;
        }
        return null;
    }
}
