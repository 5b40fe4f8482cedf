/*
 * Registers an app widget provider that inherits all behavior from AppWidgetProvider.
 */
package uistore.fieldsystem.papersafari;

import android.appwidget.AppWidgetProvider;

public class AnalogClockWidgetProvider extends AppWidgetProvider {
}
