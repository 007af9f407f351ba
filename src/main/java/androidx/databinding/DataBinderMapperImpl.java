package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil creates. Android's build generates it; it hands each
 * layout to the app module's mapper, which adds the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dormevan.cisdriver3universal.DataBinderMapperImpl());
  }
}
