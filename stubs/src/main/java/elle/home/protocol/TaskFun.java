package elle.home.protocol;

/** Stand-in (elle.home): one scene/timer action of a device. */
public class TaskFun {
    public byte fun;
    public byte[] data;
}
