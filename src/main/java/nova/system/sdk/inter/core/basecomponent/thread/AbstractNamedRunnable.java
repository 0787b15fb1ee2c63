/*
 * Wraps a task so that pool threads show what they are running. Subclasses put their work in
 * execute(), and run() handles the naming around it.
 */
package nova.system.sdk.inter.core.basecomponent.thread;

/**
 * A task with a name; the thread that runs it carries that name while execute() runs.
 */
public abstract class AbstractNamedRunnable implements Runnable {

    private String name;

    public AbstractNamedRunnable(String name) {
        this.name = name;
    }

    /**
     * Example: ("pool", "sync") gives "pool-sync". run() itself uses only the task's name.
     */
    public static String makeThreadName(String poolPrefix, String name) {
        return poolPrefix + "-" + name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract void execute();

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String old = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            // Restored in finally so a pooled thread gets its old name back even when execute
            // throws.
            thread.setName(old);
        }
    }
}
