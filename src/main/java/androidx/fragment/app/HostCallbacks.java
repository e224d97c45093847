package androidx.fragment.app;

/** What a fragment host holds in callbacks; it carries nothing the dispatcher reads. */
public class HostCallbacks {}
