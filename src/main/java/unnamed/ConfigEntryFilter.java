package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.zip.ZipEntry;

public final class ConfigEntryFilter extends Lambda implements Function1 {
    public static final ConfigEntryFilter instance = new ConfigEntryFilter();

    public ConfigEntryFilter() {
        super(1);
    }

    public final Boolean isConfigEntry(ZipEntry entry) {
        String name = entry.getName();
        Fb.d(name, StringDecoder.decode("", ""));
        return Nl.m(name, StringDecoder.decode("", ""), false, 2, null);
    }

    @Override
    public Object invoke(Object entry) {
        return this.isConfigEntry((ZipEntry) entry);
    }
}
