/**
 * A list of resource paths.
 */
public class ResourceTable {
    public String[] paths;

    public ResourceTable(String[] paths) {
        this.paths = paths;
    }

    /**
     * @return the position of path, or -1 if it is not listed
     */
    public int indexOf(String path) {
        for (int i = 0; i < this.paths.length; ++i) {
            if (this.paths[i].equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
