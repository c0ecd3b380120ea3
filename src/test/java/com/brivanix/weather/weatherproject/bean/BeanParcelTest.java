/*
 * Checks that three weather beans survive a Parcel round trip. A reflective pass gives each
 * instance field its own value by type. The bean then writes itself to a fresh Parcel, and the
 * rewound Parcel is fed to the bean's CREATOR. Every field of the copy is compared with the
 * original.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertEquals;

/** Each bean, every field set to its own value, comes back the same from a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class BeanParcelTest {

    @Test
    public void currentBeanRoundTrips() throws Exception {
        assertRoundTrip(new WeatherCurrentBean(), WeatherCurrentBean.CREATOR);
    }

    @Test
    public void dayBeanRoundTrips() throws Exception {
        assertRoundTrip(new WeatherDayBean(), WeatherDayBean.CREATOR);
    }

    @Test
    public void hourBeanRoundTrips() throws Exception {
        assertRoundTrip(new WeatherHourBean(), WeatherHourBean.CREATOR);
    }

    private static <T extends Parcelable> void assertRoundTrip(T bean, Parcelable.Creator<T> creator) throws Exception {
        // The counter rises before each field is set, so the first field gets 2. If the first
        // three fields were int, long and double, they would hold 2, 3000 and 4.5. Because every
        // field gets a different value, two fields swapped in the parcel show up as a mismatch.
        int n = 1;
        for (Field f : fields(bean)) {
            Class<?> t = f.getType();
            n++;
            if (t == int.class) f.setInt(bean, n);
            else if (t == long.class) f.setLong(bean, 1000L * n);
            else if (t == double.class) f.setDouble(bean, n + 0.5);
            else f.set(bean, "s" + n);
        }
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so the reader must start again from zero.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Catches a reader that consumes fewer or more bytes than the writer produced, even when
        // the compared fields match.
        assertEquals("all bytes read", parcel.dataSize(), parcel.dataPosition());
        for (Field f : fields(bean)) {
            assertEquals(f.getName(), f.get(bean), f.get(copy));
        }
        parcel.recycle();
    }

    private static java.util.List<Field> fields(Object bean) {
        java.util.List<Field> list = new java.util.ArrayList<>();
        for (Field f : bean.getClass().getDeclaredFields()) {
            // Static members such as CREATOR are not part of the parcelled state.
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }
}
