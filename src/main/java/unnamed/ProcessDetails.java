/*
 * Immutable record of a process's name, pid, importance and default-process flag, with equality
 * and hashing over all four fields.
 */
package unnamed;

public final class ProcessDetails {
  public final String processName;
  public final int pid;
  public final int importance;
  public final boolean isDefaultProcess;

  public ProcessDetails(String processName, int pid, int importance, boolean isDefaultProcess) {
     this.processName = processName;
     this.pid = pid;
     this.importance = importance;
     this.isDefaultProcess = isDefaultProcess;
  }

  @Override
  public boolean equals(Object other) {
     // Identical references are equal at once; otherwise every field must match, and a null
     // processName throws in equals and hashCode.
     if (this != other) {
        if (other instanceof ProcessDetails) {
           ProcessDetails details = (ProcessDetails)other;
           if (this.processName.equals(details.processName) && this.pid == details.pid && this.importance == details.importance && this.isDefaultProcess == details.isDefaultProcess) {
              return true;
           }
        }

        return false;
     } else {
        return true;
     }
  }

  @Override
  public int hashCode() {
     // Combines the fields with multiplier 31; 1231 and 1237 are the values Boolean.hashCode uses
     // for true and false.
     return ((this.processName.hashCode() * 31 + this.pid) * 31 + this.importance) * 31 + (this.isDefaultProcess ? 1231 : 1237);
  }

  @Override
  public String toString() {
     return "ProcessDetails(processName=" + this.processName + ", pid=" + this.pid + ", importance=" + this.importance + ", isDefaultProcess=" + this.isDefaultProcess + ")";
  }
}
