/*
 * Supplies the string key for PreviewBatchViewModel from KeyModule.provide and rejects null with a
 * NullPointerException. InstanceHolder holds the one shared factory, created lazily.
 */
package com.selvetor.citrus.ui.preview.batch;

import javax.inject.Provider;

import java.util.Objects;

@SuppressWarnings({
	"unchecked",
	"rawtypes",
	"KotlinInternal",
	"KotlinInternalInJava"
})
public final class PreviewBatchViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
	@Override
	public String get() {
		return provide();
	}

	public static PreviewBatchViewModel_HiltModules_KeyModule_ProvideFactory create() {
		return InstanceHolder.INSTANCE;
	}

	public static String provide() {
		String key = PreviewBatchViewModel_HiltModules.KeyModule.provide();
		Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
		return key;
	}

	public static final class InstanceHolder {
		/**
		 * Created when InstanceHolder is first loaded; JVM class initialization makes this
		 * thread-safe without locking.
		 */
		private static final PreviewBatchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PreviewBatchViewModel_HiltModules_KeyModule_ProvideFactory();

		private InstanceHolder() {}
	}
}
