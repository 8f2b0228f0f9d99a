/*
 * Translates English interface phrases into another language through one string-to-string map, and
 * can also map a translated phrase back to its English key. The constructor lowercases the
 * language code and fills the map through init_lang. That method reads a UTF-8 resource, or uses
 * the built-in Russian table in init_rus when no resource exists for "ru". If loading fails, the
 * constructor switches the object to English. When construction finishes, the object stores itself
 * as the shared instance that getInstance returns, so a Language must be constructed before
 * anything asks for that instance. In English mode both syn_for and rsyn_for return their argument
 * unchanged; in other languages a phrase with no match is also returned unchanged.
 */
package com.evtaro.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Not a strict singleton: the constructor is public, and each call builds its own map and replaces
 * the shared static instance. Objects created earlier keep working with their own maps, but
 * getInstance no longer returns them.
 */
public class Language {
	/**
	 * Raw TreeMap from English phrase to translated phrase. Every key and value put into it is a
	 * String, which the casts in syn_for and rsyn_for rely on. Keys are compared case-sensitively
	 * in natural String order, so "Date" and "date" are separate entries, and a second put for an
	 * existing key keeps only the newer value. The map stays empty in English mode and is ignored
	 * whenever is_eng is true, even if a failed load left entries in it.
	 */
	private TreeMap lang_syn = new TreeMap();
	/**
	 * Lowercased language code actually in use. It becomes "en" after a failed load, so it can
	 * differ from the code passed to the constructor.
	 */
	private String lang_str;
	/**
	 * True for "en" and after the fallback. It is tested first in init_lang, syn_for and rsyn_for
	 * so that no map work is done in English mode.
	 */
	private boolean is_eng;
	/**
	 * Most recently constructed object. It stays null until some constructor call reaches its last
	 * statement.
	 */
	private static Language instance = null;

	/**
	 * Returns the shared object without creating one, so the result is null if no Language has
	 * been fully constructed. A constructor that throws, for example on a null code, never sets
	 * it.
	 */
	public static Language getInstance() {
		return instance;
	}

	/**
	 * Example: new Language("RU") reports "ru" once its table loads. For a code with no resource
	 * and no built-in table, the constructor falls back and this returns "en".
	 */
	public String lang() {
		return lang_str;
	}

	/**
	 * The order of steps matters. is_eng must be set before the condition, and because &&
	 * short-circuits, init_lang is called only for non-English codes. A null code throws
	 * NullPointerException from toLowerCase before any field is set. toLowerCase follows the
	 * default locale, so "EN" becomes "en" and is treated as English.
	 */
	public Language(String lang) {
		lang_str = lang.toLowerCase();
		is_eng = lang_str.equals("en");
		if (!is_eng && !init_lang()) {
			// Prints the code exactly as it was passed in, with its original case, while lang_str
			// already holds the lowercased form.
			System.out.println("Language " + lang + " not found, use english");
			lang_str = "en";
			is_eng = true;
		}
		// Runs after the map is filled and any fallback is applied, so the shared instance is only
		// replaced by an object whose language is settled.
		instance = this;
	}

	// Reads "key = value" lines from the bundled language resource
	private boolean init_lang() {
		// Kept for direct calls only; the constructor never calls this method for English.
		if (is_eng)
			return true;
		System.getProperty("file.encoding");
		// The resource is resolved through the class of com.evtaro.utmadmin.UTM_Admin, which is
		// cached in utmAdminClass after the first load. The leading slash makes the name absolute,
		// so language "RU" looks for "/com/utm5lang-ru". This statement sits outside the try
		// block, so a NoClassDefFoundError from classForName leaves the constructor instead of
		// triggering the English fallback.
		URL url = (utmAdminClass == null ? utmAdminClass = classForName("com.evtaro.utmadmin.UTM_Admin")
				: utmAdminClass).getResource("/com/utm5lang-" + lang_str);
		// A missing resource is reported and returns false (but for Russian, which has the built-in
		// table), and the constructor then switches to English.
		if (url == null) {
			// Russian has a built-in table
			if (lang_str.equals("ru")) {
				// Reached only when the resource lookup found nothing, so an existing "ru"
				// resource is read by the code below and this table is not used.
				init_rus();
				// The built-in table cannot fail, so Russian never falls back to English when the
				// resource is absent.
				return true;
			}
			System.out.println("error load language database for " + lang_str
					+ " language");
			return false;
		}
		// Any exception thrown while opening or reading the stream, including an I/O failure or a
		// decoding problem, goes to the catch below. Entries added before the failure stay in the
		// map, but the constructor then switches to English, and syn_for ignores the map from then
		// on.
		try {
			// The resource is decoded as UTF-8 whatever the platform's default encoding is, so the
			// translation files must be saved in UTF-8.
			BufferedReader in = new BufferedReader(new InputStreamReader(url
					.openStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// The whole line is trimmed first, so indented comments, and blank lines that
				// contain only spaces, are skipped by the next test as well.
				line = line.trim();
				// A '#' as the first or last character drops the entire line. Example: "# menu
				// items" and "Save = X #" are both ignored, so a translation that really ends in
				// '#' cannot be loaded from the file.
				if (line.length() == 0 || line.charAt(0) == '#'
						|| line.charAt(line.length() - 1) == '#')
					continue;
				// Splits at the first '=' only, so a value may contain '='. Example: "A = b = c"
				// gives key "A" and value "b = c".
				int n = line.indexOf('=');
				// n > 0 rejects lines with no '=' (n is -1) as well as lines that start with '='
				// (n is 0), which would otherwise produce an empty key. Both kinds are reported
				// and skipped without stopping the load.
				if (n > 0) {
					// The key keeps its inner spaces and case, so "Add user = ..." stores the key
					// "Add user", and callers of syn_for must pass exactly that text.
					String word1 = line.substring(0, n).trim();
					line = line.substring(n + 1).trim();
					String word2 = line.trim();
					// If a key is repeated further down the file, the later line replaces the
					// value stored here.
					lang_syn.put(word1, word2);
				} else
					System.out.println("Line <" + line
							+ "> dosn't contains = symbol!");
			}
			// Reaching the end of the stream counts as success even when no line produced an
			// entry; in that case every syn_for call returns its input.
			return true;
		} catch (Exception ex) {
			// The stack trace is printed and the method falls through to return false, which makes
			// the constructor switch to English.
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Fills the map with fixed Russian translations. Because put replaces any earlier value, a key
	 * that appears several times ends up with the value from its last put in this method. Several
	 * keys below are repeated, some with different translations. new String creates distinct
	 * String objects, but lookups compare with equals and compareTo, so object identity plays no
	 * part.
	 */
	private void init_rus() {
		// These keys include their parenthesised qualifiers, so a caller must pass the full text,
		// for example "Yes (with unabon)", to get its translation.
		lang_syn.put("Yes (with unabon)", new String("Да (НПАП)"));
		lang_syn.put("Yes (with unprepay)", new String("Да (НППТ)"));
		lang_syn.put("Yes (with unabon and unprepay)", new String("Да (НПАП, НППТ)"));
		lang_syn.put("Yes (non admin block)", new String("Да (не админ)"));
		lang_syn.put("Prepaid from last accounting period", new String(
				"Перенесено с прошлого учетного периода"));
		lang_syn.put("Summary prepaid", new String("Суммарно предоплачено"));
		lang_syn.put("Do you wish to continue ?", new String(
				"Вы хотите продолжить ?"));
		lang_syn.put("General", new String("Общие"));
		lang_syn.put("Monthly fee", new String("Абонентская плата"));
		lang_syn.put("Pricing editor ...", new String("Редактор цен ..."));
		lang_syn.put("Free time", new String("Бесплатное время"));
		lang_syn.put("sec.", new String("сек."));
		lang_syn.put("Starting period length", new String(
				"Длительность начального периода"));
		lang_syn.put("Starting period step", new String(
				"Шаг начального периода"));
		lang_syn.put("Following period step", new String(
				"Шаг последующего периода"));
		lang_syn.put("Tariffication unit size", new String(
				"Размер единицы тарификации"));
		lang_syn.put("Price list", new String("Лист цен"));
		lang_syn.put("Add zone", new String("Добавить зону"));
		lang_syn.put("Add direction", new String("Добавить направление"));
		lang_syn.put("Add timerange", new String(
				"Добавить временной диапазон"));
		lang_syn.put("Remove direction", new String(
				"Удалить направление"));
		lang_syn.put("Remove timerange", new String(
				"Удалить временной диапазон"));
		lang_syn.put("Write out a receipt", new String("Выписать квитанцию"));
		lang_syn.put("Receipt", new String("Квитанция"));
		lang_syn.put("List of services", new String("Список услуг"));
		lang_syn.put("IP-Pools", new String("IP-Пулы"));
		lang_syn.put("IP-Pool", new String("IP-Пул"));
		lang_syn.put("IP-Pool parameters", new String("Параметры IP-Пула"));
		lang_syn.put("Add IP-Pool", new String("Добавление IP-Пула"));
		lang_syn.put("Simultaneous sessions limit", new String(
				"Лимит одновременных сессий"));
		lang_syn.put("Current TP name", new String(
				"Текущий тарифный план"));
		lang_syn.put("Next TP name", new String(
				"Следующий тарифный план"));
		// "Commit" and "Apply" share one translation. rsyn_for on that value returns "Apply",
		// because it sorts before "Commit" in key order.
		lang_syn.put("Commit", new String("Применить"));
		lang_syn.put("Apply", new String("Применить"));
		lang_syn.put("List of services in TP", new String("Список услуг в тарифном плане"));
		lang_syn.put("Include service", new String("Подключить услугу"));
		lang_syn.put("Exclude service", new String("Отключить услугу"));
		lang_syn.put("Configure link", new String("Настроить"));
		lang_syn.put("Slink ID", new String("ID связки"));
		lang_syn.put("Edit tariff plan", new String("Редактирование тарифного плана"));
		lang_syn.put("Reset prepaid traffic", new String("Обнулять предоплаченный трафик"));
		lang_syn.put("User main parameters", new String("Основные параметры"));
		lang_syn.put("User additional parameters", new String("Дополнительные параметры"));
		// "First update", further down, has the same translation. Reverse lookup returns "Created
		// on", because 'C' sorts before 'F'.
		lang_syn.put("Created on", new String("Создан"));
		lang_syn.put("Modified last time on", new String("Изменен"));
		lang_syn.put("Created by", new String("Создал"));
		lang_syn.put("Modified by", new String("Изменил"));
		// Keys are case-sensitive, so the upper-case "GROUP" further down is a separate entry with
		// its own value.
		lang_syn.put("Group", new String("Группа"));
		lang_syn.put("Accounting period", new String("Расчетный период"));
		lang_syn.put("Tariff plan", new String("Тарифный план"));
		// A later put for "Contracts" near the end of this method replaces this value, so this
		// translation is never returned.
		lang_syn.put("Contracts", new String("Договора"));
		lang_syn.put("Contract", new String("Договор"));
		lang_syn.put("Services", new String("Услуги"));
		lang_syn.put("Service", new String("Услуга"));
		lang_syn.put("Reports", new String("Отчеты"));
		lang_syn.put("Work phone", new String("Раб. тел."));
		lang_syn.put("Home phone", new String("Дом. тел."));
		lang_syn.put("Mobile phone", new String("Моб. тел."));
		// "TAX" and "TAX number" are separate keys; both end up with the same translation.
		lang_syn.put("TAX", new String("ИНН"));
		lang_syn.put("KPP", new String("КПП"));
		lang_syn.put("Bank", new String("Банк"));
		// "Bank Account" and the later "Bank account" differ only in case, so both keys exist side
		// by side with different translations.
		lang_syn.put("Bank Account", new String("Расч. счет"));
		lang_syn.put("Internet status", new String("Интернет"));
		lang_syn.put("Message", new String("Сообщение"));
		lang_syn.put("For all", new String("Для всех"));
		// The value contains escaped double quotes; only the key needs to match on lookup, so
		// those quotes do not affect syn_for.
		lang_syn.put("Login is empty", new String("Не заполнено поле \"Логин\""));
		lang_syn.put("Select", new String("Выбрать"));
		lang_syn.put("Off", new String("Выключен"));
		lang_syn.put("On", new String("Включен"));
		// "SID" is put again further down with a different value, and that later value is the one
		// in effect.
		lang_syn.put("SID", new String("ID сервиса"));
		lang_syn.put("In tariff plan", new String("Включена в тарифный план"));
		lang_syn.put("Records per page", new String("Записей на страницу"));
		lang_syn.put("Page", new String("Страница"));
		lang_syn.put("of", new String("из"));
		lang_syn.put("Staff", new String("Системные"));
		lang_syn.put("Additional features", new String("Дополнительно"));
		lang_syn.put("Group parameters", new String("Параметры группы"));
		// This key is put again later with the same value, so the repeat leaves the entry
		// unchanged.
		lang_syn.put("This function is not supported", new String("Эта функция не поддерживается"));
		lang_syn.put("Report parameters", new String("Параметры отчета"));
		lang_syn.put("Type of report", new String("Тип отчета"));
		// "Start time" is repeated later with the same value; "End time" is repeated later with a
		// different value, and that later value replaces this one.
		lang_syn.put("Start time", new String("Начало"));
		lang_syn.put("End time", new String("Конец"));
		lang_syn.put("Report for periodic services", new String(
				"Отчет по периодическим услугам"));
		lang_syn.put("Report for ip-traffic services", new String(
				"Отчет по услугам IP-трафика"));
		lang_syn.put("Report for hotspot services", new String(
				"Отчет по hotspot-услугам"));
		lang_syn.put("General report", new String("Основной отчет"));
		lang_syn.put("Traffic report", new String("Отчет по трафику"));
		lang_syn.put("Services report", new String("Отчет по услугам"));
		// "Payments report" and "Payments" share a value. Reverse lookup returns "Payments",
		// because a shorter string that is a prefix sorts first.
		lang_syn.put("Payments report", new String("Платежи"));
		lang_syn.put("Account ID", new String("ID аккаунта"));
		lang_syn.put("Initial balance", new String("Вход. остаток"));
		lang_syn.put("Periodic service charges", new String(
				"Период. услуги"));
		lang_syn.put("IP-traffic service charges", new String("IP-трафик"));
		lang_syn.put("Hotspot service charges", new String("hotspot"));
		lang_syn.put("One time service charges", new String(
				"Разовые услуги"));
		lang_syn.put("Telephony service charges", new String(
				"IP-телефония"));
		lang_syn.put("Generate", new String("Сформировать"));
		lang_syn.put("Payments", new String("Платежи"));
		lang_syn.put("Closing balance", new String("Исх. остаток"));
		lang_syn.put("End Date", new String("Дата окончания"));
		lang_syn.put("Blockages report", new String("Блокировки"));
		lang_syn.put("Bytes in KB", new String("Байт в KB"));
		lang_syn.put("MBytes", new String("Кол-во МБ"));
		lang_syn.put("Base cost", new String("Цена за единицу"));
		lang_syn.put("Total cost", new String("Стоимость"));
		lang_syn.put("Charged on", new String("Дата списания"));
		lang_syn.put("Actual payment date", new String("Фактическая дата"));
		lang_syn.put("Payment received on", new String("Дата введения платежа"));
		// "Payment", "Sum" and "Subtotal" all carry this value. "Amount" is given the same value
		// on the next line, but a later put replaces it, so "Amount" does not compete in reverse
		// lookup.
		lang_syn.put("Payment", new String("Сумма"));
		lang_syn.put("Amount", new String("Сумма"));
		lang_syn.put("Received by", new String("Кто внес"));
		lang_syn.put("Amount in currency", new String("Сумма в валюте"));
		lang_syn.put("Currency", new String("Валюта"));
		lang_syn.put("Payment method", new String("Метод платежа"));
		lang_syn.put("Allowed IP", new String("Разрешенные IP"));
		lang_syn.put("Mask", new String("Маска"));
		lang_syn.put("Time ranges", new String("Временные диапазоны"));
		lang_syn.put("Sec start", new String("Начало: секунды"));
		lang_syn.put("Min start", new String("Начало: минуты"));
		lang_syn.put("Hour start", new String("Начало: час"));
		lang_syn.put("Sec stop", new String("Конец: секунды"));
		lang_syn.put("Min stop", new String("Конец: минуты"));
		lang_syn.put("Hour stop", new String("Конец: час"));
		lang_syn.put("Name", new String("Название"));
		lang_syn.put("Wday start", new String("День начала"));
		lang_syn.put("Wday stop", new String("День окончания"));
		lang_syn.put("Time range parameters", new String("Параметры временного диапазона"));
		lang_syn.put("IP-groups", new String("IP-группы"));
		lang_syn.put("First update", new String("Создан"));
		lang_syn.put("Last update", new String("Обновлен"));
		// "Card ID" is put again later with a different translation, and that later value is the
		// one that stays.
		lang_syn.put("Card ID", new String("ID карты"));
		lang_syn.put("Settings List", new String("Список параметров"));
		lang_syn.put("Firewalls List", new String("Список брандмауэров"));
		lang_syn.put("Firewall rules", new String("Правила firewall"));
		lang_syn.put("IP-zones", new String("Список IP-зон"));
		lang_syn.put("Setting parameters", new String("Свойства параметра"));
		lang_syn.put("Variable", new String("Переменная"));
		lang_syn.put("Value", new String("Значение"));
		lang_syn.put("Add setting", new String("Добавление параметра"));
		lang_syn.put("Edit setting", new String("Редактирование параметра"));
		lang_syn.put("Type", new String("Тип"));
		lang_syn.put("Comments", new String("Комментарии"));
		lang_syn.put("Edit firewall", new String("Редактирование брандмауэра"));
		lang_syn.put("Firewall ID", new String("ID брандмауэра"));
		lang_syn.put("Firewall type", new String("Тип"));
		lang_syn.put("Firewall IP-address", new String("IP-адрес"));
		lang_syn.put("Firewall comments", new String("Комментарии"));
		// An upper-case key, distinct from "Group"; both map to the same translation.
		lang_syn.put("GROUP", new String("Группа"));
		lang_syn.put("Tariff", new String("Тариф"));
		// The key itself includes the double quotes, so callers must pass "\"On\" rule" exactly.
		// Both quoted keys are put again later with the same values.
		lang_syn.put("\"On\" rule", new String("Включение"));
		lang_syn.put("\"Off\" rule", new String("Выключение"));
		lang_syn.put("ROUTER", new String("Брандмауэр"));
		lang_syn.put("All users affected", new String("Все пользователи"));
		lang_syn.put("Buildings", new String("Дома"));
		lang_syn.put("IP-zone ID", new String("ID IP-зоны"));
		lang_syn.put("Connected on", new String("Подключен"));
		lang_syn.put("Zip", new String("Индекс"));
		lang_syn.put("Country", new String("Страна"));
		lang_syn.put("State", new String("Область"));
		lang_syn.put("City", new String("Город"));
		lang_syn.put("Street", new String("Улица"));
		lang_syn.put("Build. #", new String("Номер дома"));
		lang_syn.put("Constr.#", new String("Корпус"));
		lang_syn.put("Messages", new String("Список сообщений"));
		lang_syn.put("Replay", new String("Ответить"));
		lang_syn.put("History range select", new String("Выбор даты"));
		lang_syn.put("Sent", new String("Отправлено"));
		lang_syn.put("Received", new String("Получено"));
		lang_syn.put("From", new String("От"));
		lang_syn.put("Subject", new String("Тема"));
		lang_syn.put("Local", new String("Локальный"));
		lang_syn.put("Remote Unix", new String("Удаленный Unix"));
		lang_syn.put("Remote Cisco", new String("Удаленный Cisco"));
		lang_syn.put("Firewall parameters", new String("Параметры брандмауэра"));
		lang_syn.put("Add rule", new String("Добавление правила"));
		lang_syn.put("Rule ID", new String("ID правила"));
		lang_syn.put("User id", new String("ID пользователя"));
		lang_syn.put("Group id", new String("ID группы"));
		lang_syn.put("Tariff id", new String("ID тарифа"));
		// Repeats the two quoted keys from earlier with identical values, which leaves the map
		// unchanged.
		lang_syn.put("\"On\" rule", new String("Включение"));
		lang_syn.put("\"Off\" rule", new String("Выключение"));
		lang_syn.put("Router ID", new String("ID брандмауэра"));
		lang_syn.put("Rule parameters", new String("Параметры правила"));
		lang_syn.put("IP-zone parameters", new String("Параметры IP-зоны"));
		lang_syn.put("IP-zone subnets", new String("Подсети IP-зоны"));
		lang_syn.put("Net", new String("Сеть"));
		lang_syn.put("Gateway", new String("Шлюз"));
		lang_syn.put("Add IP-zone", new String("Добавление IP-зоны"));
		lang_syn.put("Add Building", new String("Добавление дома"));
		lang_syn.put("Building parameters", new String("Параметры дома"));
		lang_syn.put("Add time range", new String("Добавление временного диапазона"));
		lang_syn.put("Edit time range", new String("Редактирование временного диапазона"));
		lang_syn.put("Add TClass", new String("Добавление класса трафика"));
		lang_syn.put("TClass parameters", new String("Параметры класса трафика"));
		lang_syn.put("Select color", new String("Выбор цвета"));
		lang_syn.put("Swatches", new String("Выбор"));
		lang_syn.put("TClass subclasses", new String("Подклассы трафика"));
		lang_syn.put("Fill", new String("Заливать"));
		lang_syn.put("Don't save", new String("Не сохранять"));
		lang_syn.put("Traffic class subclasses", new String("Подклассы класса трафика"));
		lang_syn.put("saddr", new String("из сети"));
		// "Mask" was already put with this value, so this put changes nothing.
		lang_syn.put("Mask", new String("Маска"));
		lang_syn.put("Port", new String("Порт"));
		lang_syn.put("input", new String("входящий"));
		lang_syn.put("output", new String("исходящий"));
		lang_syn.put("src_as", new String("из АС"));
		lang_syn.put("dst_as", new String("в АС"));
		lang_syn.put("daddr", new String("в сеть"));
		lang_syn.put("Address", new String("Адрес"));
		lang_syn.put("Proto", new String("протокол"));
		lang_syn.put("Nexthop", new String("Следующий маршрутизатор"));
		lang_syn.put("TCP flags", new String("TCP-флаги"));
		lang_syn.put("Add TSubclass", new String("Добавление подкласса"));
		lang_syn.put("Traffic class info", new String("Информация о подклассе"));
		lang_syn.put("Source part", new String("Источник"));
		lang_syn.put("interface", new String("интерфейс"));
		lang_syn.put("AS", new String("АС"));
		lang_syn.put("Destination part", new String("Адресат"));
		// "TCP flags" is a repeat with the same value; "TCPFlags", further down, is a separate key
		// because its spelling differs.
		lang_syn.put("TCP flags", new String("TCP-флаги"));
		lang_syn.put("Next hop", new String("След.роутер"));
		lang_syn.put("Version info", new String("Информация о версии"));
		lang_syn.put("UTM registration data", new String("Регистрационные данные"));
		lang_syn.put("Company name:", new String("Название организации:"));
		lang_syn.put("Country:", new String("Страна:"));
		lang_syn.put("State:", new String("Область:"));
		lang_syn.put("City:", new String("Город:"));
		lang_syn.put("Address:", new String("Адрес:"));
		lang_syn.put("Telephone:", new String("Телефон:"));
		lang_syn.put("Web-site:", new String("Веб-сайт:"));
		lang_syn.put("Register", new String("Зарегистрировать"));
		lang_syn.put("LibURFA modules", new String("Плагины"));
		lang_syn.put("Load", new String("Загрузить..."));
		lang_syn.put("Unload", new String("Выгрузить"));
		lang_syn.put("Path", new String("Путь"));
		lang_syn.put("Staff parameters", new String("Параметры системного пользователя"));
		lang_syn.put("Add group", new String("Добавление группы"));
		// Same key and value as an earlier put, so the entry is unchanged.
		lang_syn.put("This function is not supported", new String("Эта функция не поддерживается"));
		lang_syn.put("INFO", new String("Информация"));
		lang_syn.put("Use Del & Add instead of Edit", new String("Используйте Удалить/Добавить"));
		lang_syn.put("IP-traffic service link", new String("Сервисная связка"));
		lang_syn.put("IP-traffic service link parameters", new String("Параметры ссылки на услугу"));
		lang_syn.put("MAC addr", new String("MAC-адрес"));
		lang_syn.put("Add IP-group", new String("Добавлении IP-группы"));
		lang_syn.put("IP-group parameters", new String("Параметры IP-группы"));
		lang_syn.put("Building ID", new String("ID дома"));
		lang_syn.put("Apartment #", new String("Квартира"));
		lang_syn.put("Porch", new String("Подъезд"));
		lang_syn.put("Floor", new String("Этаж"));
		lang_syn.put("Person's ID", new String("Паспорт"));
		lang_syn.put("New payment", new String("Внести платеж"));
		lang_syn.put("Report time range", new String("Отчет за период:"));
		lang_syn.put("Payment details", new String("Параметры платежа"));
		// One of three keys with the same value (with "Payment" and "Subtotal"). Reverse lookup of
		// that value returns "Payment", the lowest of the three in String order.
		lang_syn.put("Sum", new String("Сумма"));
		lang_syn.put("Payment date", new String("Дата платежа"));
		lang_syn.put("Comment for admin", new String("Коммент. для админ."));
		lang_syn.put("Comment for user", new String("Коммент. для пользов."));
		lang_syn.put("Payment ext number", new String("Номер плат. документа"));
		lang_syn.put("Payment to invoice", new String("Платеж по счету"));
		lang_syn.put("Payment ext number is empty", new String("Заполните номер платежного документа"));
		lang_syn.put("to", new String("до"));
		lang_syn.put("Reload", new String("Перегрузить"));
		lang_syn.put("TARIFF", new String("Тариф"));
		lang_syn.put("Banks list", new String("Список банков"));
		lang_syn.put("db_ID", new String("ID банка"));
		lang_syn.put("Correspondent account", new String("Кор. счет"));
		lang_syn.put("Add bank", new String("Добавление банка"));
		lang_syn.put("BIN", new String("БИК"));
		lang_syn.put("Corr#", new String("Кор. счет"));
		lang_syn.put("Abbreviation", new String("Сокр. назв."));
		lang_syn.put("Entire", new String("Название"));
		lang_syn.put("Search user", new String("Поиск пользователя"));
		lang_syn.put("Search user parameters", new String("Критерии поиска"));
		lang_syn.put("Match all conditions", new String("Верны все условия"));
		lang_syn.put("Match one of conditions", new String("Верно хотя бы одно условие"));
		lang_syn.put("What", new String("Что"));
		lang_syn.put("Criteria", new String("Критерий"));
		lang_syn.put("Pattern", new String("Выражение"));
		lang_syn.put("Search results", new String("Результаты поиска"));
		lang_syn.put("Search results for", new String("Результаты поиска по запросу"));
		lang_syn.put("Group operation", new String("Действие над группой"));
		lang_syn.put("rows found", new String("записей найдено"));
		lang_syn.put("not equals", new String("не равно"));
		lang_syn.put("contains", new String("содержит"));
		lang_syn.put("equals", new String("равно"));
		lang_syn.put("higher", new String("больше"));
		lang_syn.put("higher or equals", new String("больше или равно"));
		lang_syn.put("lower", new String("меньше"));
		lang_syn.put("lower or equals", new String("меньше или равно"));
		lang_syn.put("Payment methods", new String("Методы платежей"));
		lang_syn.put("Payment method name", new String("Название метода платежа"));
		lang_syn.put("Begin date", new String("Дата начала"));
		lang_syn.put("End date", new String("Дата окончания"));
		lang_syn.put("Following period ID", new String("ID следующего периода"));
		lang_syn.put("Canonical length", new String("Длительность, с"));
		lang_syn.put("Services list", new String("Список услуг"));
		lang_syn.put("Currency ID", new String("ID валюты"));
		lang_syn.put("Currency rate", new String("Курс"));
		lang_syn.put("Currency rate history", new String("История изменения курса"));
		lang_syn.put("Date", new String("Дата"));
		lang_syn.put("Rate", new String("Курс"));
		lang_syn.put("Online update", new String("Обновить online"));
		lang_syn.put("Add currency", new String("Добавить валюту"));
		lang_syn.put("Currency parameters", new String("Свойства валюты"));
		lang_syn.put("Edit currency", new String("Редактирование валюты"));
		lang_syn.put("Sign up", new String("Подписать"));
		lang_syn.put("Signed", new String("Подписан"));
		lang_syn.put("Acts", new String("Акты"));
		lang_syn.put("Act", new String("Акт"));
		lang_syn.put("Generate act", new String("Генерация акта"));
		lang_syn.put("Invoices", new String("Счета"));
		lang_syn.put("ACCOUNT-INVOICE", new String("СЧЕТ-ФАКТУРА"));
		lang_syn.put("View invoice", new String("Просмотр счета"));
		lang_syn.put("Internal number", new String("Внутренний номер"));
		lang_syn.put("External number", new String("Внешний номер"));		
		lang_syn.put("Dates select", new String("Выбор даты"));
		lang_syn.put("Sunday", new String("Воскресенье"));
		lang_syn.put("Monday", new String("Понедельник"));	
		lang_syn.put("Tuesday", new String("Вторник"));	
		lang_syn.put("Wednesday", new String("Среда"));	
		lang_syn.put("Thursday", new String("Четверг"));	
		lang_syn.put("Friday", new String("Пятница"));
		lang_syn.put("Saturday", new String("Суббота"));
		lang_syn.put("Account", new String("Лиц. счет"));
		lang_syn.put("Stop time", new String("Окончание"));
		lang_syn.put("Time", new String("Время"));
		lang_syn.put("Wday", new String("День"));
		lang_syn.put("Start time", new String("Начало"));
		lang_syn.put("End time", new String("Окончание"));
		lang_syn.put("Expiration date", new String("Использовать до"));
		// "AccountInvoices", further down, has the same value. rsyn_for returns "AccountInvoices",
		// because 'A' sorts before 'V'.
		lang_syn.put("View account-invoice", new String("Счет-фактура"));
		lang_syn.put("Send to mail", new String("Отослать на email"));
		lang_syn.put("Is payed", new String("Оплачен"));
		lang_syn.put("Supplier", new String("Поставщик"));
		lang_syn.put("Payment draft filling sample", new String("Образец заполнения платежного поручения"));
		lang_syn.put("Consignee", new String("Получатель"));
		lang_syn.put("Acc#", new String("Сч.#"));
		// The key is the lower-case "code", a separate entry from any capitalised form, so
		// syn_for("Code") is not translated.
		lang_syn.put("code", new String("БИК"));
		lang_syn.put("Bank of Consignee", new String("Банк получателя"));
		lang_syn.put("Invoice", new String("Счет"));
		lang_syn.put("Issued on", new String("От"));
		lang_syn.put("Payer:", new String("Плательщик:"));
		lang_syn.put("Product ID", new String("Товар"));
		lang_syn.put("Price", new String("Цена"));
		lang_syn.put("Quantity", new String("Кол-во"));
		lang_syn.put("Unit", new String("Ед."));
		lang_syn.put("Subtotal", new String("Сумма"));
		// This key is written with Unicode escapes and is not the same String as "Tax", so the two
		// are looked up independently.
		lang_syn.put("\u0422\u0430\u0445", new String("НДС"));
		lang_syn.put("Total", new String("Итого"));
		lang_syn.put("Items in all", new String("Всего наименований"));
		lang_syn.put("by sum", new String("на сумму"));
		lang_syn.put("Customer representative", new String("Руководитель"));
		lang_syn.put("Bookeeper", new String("Бухгалтер"));
		lang_syn.put("Accountant", new String("Бухгалтер"));
		lang_syn.put("Bank name", new String("Банк"));
		// "Tax" is put again further down with a different value, and that later value is the one
		// syn_for returns.
		lang_syn.put("Tax", new String("НДС"));
		// Long values like this are stored whole; the map places no limit on value length.
		lang_syn.put("Exhibit", new String("Приложение N 1 к Правилам ведения журналов учета полученных и выставленных счетов-фактур, книг покупок и книг продаж при расчетах по налогу на добавленную стоимость"));
		lang_syn.put("Seller", new String("Продавец"));
		lang_syn.put("Cost per item", new String("Цена (тариф) за единицу измерения"));
		lang_syn.put("Seller tax #(INN)", new String("Идентификационный номер продавца (ИНН)"));
		lang_syn.put("Consignor and his address", new String("Грузоотправитель и его адрес"));
		lang_syn.put("Consignee and his address", new String("Грузополучатель и его адрес"));
		lang_syn.put("To original invoice", new String("К платежно-расчетному документу"));
		lang_syn.put("Customer tax #(INN)", new String("Идентификационный номер покупателя (ИНН)"));
		lang_syn.put("Excise included", new String("В том числе акциз"));
		lang_syn.put("Tax less subtotal", new String("Стоимость товаров (работ, услуг), всего без налога"));
		lang_syn.put("Tax rate", new String("Налого вая ставка"));
		lang_syn.put("Total tax", new String("Сумма налога"));
		lang_syn.put("Subtotal (tax included)", new String("Стоимость товаров (работ, услуг), всего с учетом налога"));
		lang_syn.put("Sales tax", new String("Сумма налога с продаж"));
		lang_syn.put("Origin of product", new String("Страна происхож- дения"));
		lang_syn.put("Customs declaration #", new String("Номер грузовой таможенной декларации"));
		lang_syn.put("CEO", new String("Руководитель"));
		lang_syn.put("Customer", new String("Покупатель"));
		lang_syn.put("Given out by", new String("ВЫДАЛ"));
		lang_syn.put("Print", new String("Печать"));
		lang_syn.put("Appendix", new String("Примечания: 1. Без печати недействителен. 2. Первый экземпляр - покупателю, второй экземпляр - продавцу."));
		lang_syn.put("S.P.", new String("М.П."));
		// Its value repeats the one for "View account-invoice", so reverse lookup of that text
		// yields this key.
		lang_syn.put("AccountInvoices", new String("Счет-фактура"));
		lang_syn.put("Action", new String("Действие"));
		lang_syn.put("Select discount period", new String("Выбор расчетного периода"));
		lang_syn.put("Module", new String("Модуль"));
		lang_syn.put("Version", new String("Версия"));
		lang_syn.put("Licenses", new String("Лицензии"));
		lang_syn.put("Detailed traffic report", new String("Детальный отчет по трафику"));
		lang_syn.put("Srcaddr", new String("Источник"));
		lang_syn.put("Dstaddr", new String("Получатель"));
		lang_syn.put("Srcport", new String("Порт ист."));
		lang_syn.put("Dstport", new String("Порт получ."));
		lang_syn.put("Packets", new String("Пакетов"));
		lang_syn.put("Bytes", new String("Байт"));
		lang_syn.put("TCPFlags", new String("TCP-флаги"));
		lang_syn.put("Summary", new String("Суммарно"));
		lang_syn.put("from", new String("от"));
		lang_syn.put("Person's contacts", new String("Контакты"));
		lang_syn.put("Person's name", new String("ФИО"));
		lang_syn.put("Position", new String("Должность"));
		lang_syn.put("Contact", new String("Контакт"));
		lang_syn.put("Edit contact", new String("Редактирование контакта"));
		lang_syn.put("Description", new String("Описание"));
		lang_syn.put("Short person name", new String("Сокр. имя"));
		lang_syn.put("Birthday", new String("Дата рождения"));
		lang_syn.put("Add contact", new String("Добавить контакт"));
		lang_syn.put("New bank", new String("Новый банк"));
		lang_syn.put("Edit bank", new String("Редактирование банка"));
		lang_syn.put("Basis price", new String("Периодическая составляющая стоимости"));
		lang_syn.put("Executive managers", new String("Руководство"));
		lang_syn.put("User identifications data", new String("Идентификационные данные пользователя"));
		lang_syn.put("IP list", new String("Список IP-адресов"));
		lang_syn.put("Instructs for user", new String("Памятка пользователя"));
		lang_syn.put("Generate date", new String("Дата создания"));
		lang_syn.put("Date of sign", new String("Дата подписания"));
		lang_syn.put("Document", new String("Документ"));
		lang_syn.put("Company", new String("Реквизиты"));
		lang_syn.put("Save", new String("Сохранить"));
		lang_syn.put("Contract templates", new String("Шаблоны договоров"));
		lang_syn.put("Templates of documents", new String("Шаблоны документов"));
		lang_syn.put("Dialup report", new String("Отчет Dialup"));
		lang_syn.put("Session ID", new String("ID сессии"));
		lang_syn.put("IP-address", new String("IP"));
		lang_syn.put("NAS Session ID", new String("ID сессии NAS"));
		lang_syn.put("Username", new String("Логин"));
		lang_syn.put("Status", new String("Статус"));
		lang_syn.put("Input bytes", new String("Вход.байт"));
		lang_syn.put("Output bytes", new String("Исход.байт"));
		lang_syn.put("Session time", new String("Длительность"));
		// "Total cost" was already put with this value, so the entry stays as it was.
		lang_syn.put("Total cost", new String("Стоимость"));
		lang_syn.put("Blocked item", new String("Что заблокировано"));
		lang_syn.put("Block type", new String("Тип блокировки"));
		lang_syn.put("Slink_ID", new String("ID связки"));
		lang_syn.put("Once service link", new String("Сервисная связка для разовой услуги"));
		lang_syn.put("Once service link parameters", new String("Параметры сервисной связки"));
		lang_syn.put("Hotspot service parameters", new String("Параметры услуги hotspot"));
		lang_syn.put("Add hotspot item", new String("Добавление временного диапазона"));
		lang_syn.put("New", new String("Новый"));
		lang_syn.put("Hotspot service link", new String("Сервисная связка hotspot"));
		lang_syn.put("Hotspot service link parameters", new String("Параметры сервисной связки"));
		lang_syn.put("Sys groups", new String("Системные группы"));
		lang_syn.put("Edit group", new String("Редактирование группы"));
		lang_syn.put("Sys group ID", new String("ID системной группы"));
		lang_syn.put("SysGroup name", new String("Имя системной группы"));
		lang_syn.put("Sys group parameters", new String("Параметры системной группы"));
		lang_syn.put("Resellers", new String("Дилеры"));
		// "AID" and "Account" map to different translations, so each key keeps its own wording.
		lang_syn.put("AID", new String("Лиц.счет"));
		lang_syn.put("Accounting periods", new String("Расчетные периоды"));
		lang_syn.put("Add accounting period", new String("Добавление расчетного периода"));
		lang_syn.put("Accounting period parameters", new String("Параметры расчетного периода"));
		lang_syn.put("NAS List", new String("Список NAS"));
		lang_syn.put("Add NAS", new String("Добавление NAS"));
		lang_syn.put("NAS parameters", new String("Параметры NAS"));
		lang_syn.put("NAS Type", new String("Тип NAS"));
		lang_syn.put("Add payment method", new String("Добавление метода платежа"));
		lang_syn.put("Payment method parameters", new String("Параметры метода платежа"));
		lang_syn.put("Payment method ID", new String("ID метода платежа"));
		lang_syn.put("IP-zone detail parameters", new String("Параметры подсети"));
		lang_syn.put("IP-zone detail", new String("Добавление подсети"));
		lang_syn.put("Reseller preferences", new String("Настройки дилера"));
		lang_syn.put("Reseller parameters", new String("Параметры дилера"));
		// "Reseller" is put again later with the same value, so the repeat has no effect.
		lang_syn.put("Reseller", new String("Дилер"));
		lang_syn.put("Comission coefficient", new String("Комиссионный коэффициент"));
		lang_syn.put("Default comission coefficient", new String("Ком. коэффициент по умолчанию"));
		lang_syn.put("Reseller account ID", new String("ID счета дилера"));
		lang_syn.put("Comission", new String("Комиссия"));
		lang_syn.put("Imposed transaction ID", new String("ID операции списания"));
		lang_syn.put("Commission transaction ID", new String("ID операции начисления"));
		lang_syn.put("Reseller report", new String("Отчет по дилеру"));
		lang_syn.put("Vat rate", new String("Ставка НДС"));
		lang_syn.put("Sale TAX rate", new String("Ставка НСП"));
		lang_syn.put("Reseller", new String("Дилер"));
		// This replaces the earlier value for "Tax"; from here on syn_for("Tax") returns this
		// text.
		lang_syn.put("Tax", new String("Сумма налогов"));
		lang_syn.put("Charges total", new String("Сумма с налогами"));
		lang_syn.put("Is key-account", new String("Ключевая позиция"));
		lang_syn.put("Select position", new String("Выбрать должность"));
		lang_syn.put("Poles", new String("Поля"));
		lang_syn.put("Select poles", new String("Выбрать поля"));
		lang_syn.put("Select date", new String("Выбрать дату"));
		lang_syn.put("Select period", new String("Выбрать период"));
		lang_syn.put("Period", new String("Период"));
		lang_syn.put("Current hour", new String("Текущий час"));
		lang_syn.put("Current day", new String("Текущий день"));
		lang_syn.put("Current month", new String("Текущий месяц"));
		lang_syn.put("Day", new String("День"));
		lang_syn.put("Month", new String("Месяц"));
		lang_syn.put("Year", new String("Год"));
		lang_syn.put("Quarter", new String("Квартал"));
		lang_syn.put("Email notice", new String("Посылать уведомления"));
		lang_syn.put("Available FIDs", new String("Доступные функции"));
		lang_syn.put("FID", new String("ID функции"));
		lang_syn.put("FID name", new String("Название функции"));
		lang_syn.put("Is allowed", new String("Разрешено"));
		lang_syn.put("Set all", new String("Выделить все"));
		lang_syn.put("Unset all", new String("Снять выделение"));
		lang_syn.put("Add message", new String("Добавить сообщение"));
		lang_syn.put("New message", new String("Новое сообщение"));
		lang_syn.put("Telephony directions", new String("Телефонные направления"));
		lang_syn.put("Prefix", new String("Префикс"));
		lang_syn.put("Direction name", new String("Название направления"));
		lang_syn.put("Telephony zones", new String("Телефонные зоны"));
		lang_syn.put("Directions included", new String("Количество направлений"));
		lang_syn.put("Edit telephony zone", new String("Редактирование телефонной зоны"));
		lang_syn.put("Zone info", new String("Информация о зоне"));
		// "Add direction" was already put with this value, so the entry is unchanged.
		lang_syn.put("Add direction", new String("Добавить направление"));
		lang_syn.put("Add telephony zone", new String("Добавление телефонной зоны"));
		lang_syn.put("Direction info", new String("Параметры направления"));			
		lang_syn.put("Edit telephony direction", new String("Редактирование телефонного направления"));			
		lang_syn.put("Telephony", new String("Телефония"));			
		lang_syn.put("Telephony service parameters", new String("Параметры услуги телефонии"));			
		lang_syn.put("Calls rate", new String("Стоимость звонков"));			
		lang_syn.put("Zone", new String("Зона"));			
		lang_syn.put("Time range", new String("Временной диапазон"));
		lang_syn.put("Time range ID", new String("ID временного диапазона"));
		lang_syn.put("Zone ID", new String("ID зоны"));
		lang_syn.put("Add telephony service", new String("Добавление услуги телефонии"));
		lang_syn.put("Add call cost", new String("Добавление стоимости звонка"));
		lang_syn.put("Call rate", new String("Стоимость звонка"));
		lang_syn.put("Edit NAS", new String("Редактирование NAS"));
		lang_syn.put("Company preferences", new String("Провайдер"));
		lang_syn.put("Short name", new String("Сокр. название"));
		lang_syn.put("Telephony service link", new String("Ссылка услуги телефонии"));
		lang_syn.put("Allowed CID", new String("Разрешенные CID"));
		lang_syn.put("Allowed CSID", new String("Разрешенные CSID"));
		lang_syn.put("Add telephony number", new String("Добавить номер"));
		lang_syn.put("Traffic graph report", new String("Граф. отчет по трафику"));				
		lang_syn.put("Save image", new String("Сохранить изображение"));
		lang_syn.put("Edit rule", new String("Редактирование правила"));
		lang_syn.put("New one time service", new String("Добавление разовой услуги"));
		lang_syn.put("One time service parameters", new String("Параметры разовой услуги"));
		lang_syn.put("Modified on", new String("Изменено"));
		// This replaces the earlier translation of "Amount", so the key's final value differs from
		// the one stored for "Payment" and "Sum".
		lang_syn.put("Amount", new String("Количество"));
		lang_syn.put("Tariff plans", new String("Тарифные планы"));
		lang_syn.put("Reset prepaid units", new String("Обнулять предоплаченные единицы"));
		lang_syn.put("Cash payment", new String("Оплата наличными"));
		lang_syn.put("Director", new String("Директор"));
		lang_syn.put("Telephony report", new String("Телефония"));
		lang_syn.put("Called station", new String("Вызываемый абонент"));
		lang_syn.put("Calling station", new String("Вызывающий абонент"));
		lang_syn.put("Tclass ID", new String("ID класса трафика"));
		lang_syn.put("Tclass name", new String("Название класса трафика"));
		lang_syn.put("Min", new String("Минимум"));
		lang_syn.put("Avg", new String("Среднее"));
		lang_syn.put("Max", new String("Максимум"));
		lang_syn.put("Add Dial-UP service", new String("Добавление услуги Dial-up"));
		lang_syn.put("Dial-UP service parameters", new String("Параметры услуги Dial-up"));
		lang_syn.put("Pool name", new String("Название пула"));
		lang_syn.put("Time range name", new String("Название временного диапазона"));
		lang_syn.put("Max timeout", new String("Максимальный таймаут"));
		lang_syn.put("Add Dial-UP item", new String("Добавление позиции"));
		lang_syn.put("Tariff ID", new String("ID тарифа"));
		lang_syn.put("Tariff name", new String("Название тарифа"));
		lang_syn.put("Add tariff plan", new String("Добавление тарифного плана"));
		lang_syn.put("Tariff plan parameters", new String("Параметры тарифного плана"));
		lang_syn.put("User block", new String("Блокировка"));
		// "anabon" and "unabon" share a value. rsyn_for of that value returns "anabon", since 'a'
		// sorts before 'u'.
		lang_syn.put("anabon", new String("НПАП"));
		lang_syn.put("unabon", new String("НПАП"));
		// Only the lower-case forms match, so String.valueOf(true) is translated, while "True"
		// passes through unchanged.
		lang_syn.put("true", new String("да"));
		lang_syn.put("false", new String("нет"));
		lang_syn.put("unprepay", new String("НППТ"));
		lang_syn.put("Account blocked", new String("Счет заблокирован"));
		lang_syn.put("User blocked", new String("Пользователь заблокирован"));
		lang_syn.put("Slink blocked", new String("Линк заблокирован"));
		lang_syn.put("and", new String("и"));
		lang_syn.put("not blocked", new String("Активен"));
		lang_syn.put("Accounting period (ID)", new String("Расчетный период (ID)"));
		lang_syn.put("Banks", new String("Список банков"));
		lang_syn.put("Basic account", new String("Осн. лиц.счет"));
		lang_syn.put("Accounting period ID", new String("ID расчетного периода"));
		lang_syn.put("Tariff plans for accounting periods", new String("Тарифные планы для расчетных периодов"));
		lang_syn.put("Next accounting period", new String("Следующий расчетный период"));
		// "None" is translated to a visible placeholder text rather than an empty string.
		lang_syn.put("None", new String("[пусто]"));
		lang_syn.put("Person's tech params", new String("Технич. параметры"));
		lang_syn.put("SLINK_ID", new String("ID линка"));
		lang_syn.put("Other settings", new String("Дополнительно"));
		lang_syn.put("Remote switch", new String("Удаленный коммутатор"));
		lang_syn.put("Personal currency coefficient", new String("Изменять курс валюты"));
		lang_syn.put("Personal coefficient", new String("Персональный коэффициент"));
		lang_syn.put("Bound currency", new String("Основная валюта"));
		// Same key and value as the previous line, so the second put does nothing.
		lang_syn.put("Bound currency", new String("Основная валюта"));
		lang_syn.put("Dialup service charges", new String("Dialup"));
		lang_syn.put("Direction", new String("Направление"));
		lang_syn.put("Fictive service", new String("Только для тарифного плана"));
		lang_syn.put("Language", new String("Язык"));
		lang_syn.put("Default currency", new String("Валюта по умолчанию"));
		lang_syn.put("New lot", new String("Добавление карты"));
		lang_syn.put("Export", new String("Экспорт"));
		lang_syn.put("Import", new String("Импорт"));		
		lang_syn.put("Cards activated", new String("Активировано карт"));		
		lang_syn.put("Lot info", new String("Информация о пуле"));		
		lang_syn.put("Lot parameters", new String("Параметры карты"));		
		lang_syn.put("Password length", new String("Длина ПИН-кода"));		
		lang_syn.put("Pool", new String("Пул"));		
		lang_syn.put("Lot ID", new String("Идентификатор пула"));

		// The entries from here on were added after the block above. Where they repeat an earlier
		// key, as "Full name", "Ok" and "Contracts" do, their values override the earlier ones.
		lang_syn.put("UTM5 Admin Interface", new String("Интерфейс администратора UTM5"));
		lang_syn.put("Users", new String("Пользователи"));
		lang_syn.put("User", new String("Пользователь"));
		lang_syn.put("File", new String("Файл"));
		lang_syn.put("Help", new String("Помощь"));
		lang_syn.put("Exit", new String("Выход"));
		lang_syn.put("About", new String("О программе"));
		lang_syn.put("Login", new String("Логин"));
		// Overridden later by a second "Full name" put with a different value, so this translation
		// is not the one returned.
		lang_syn.put("Full name", new String("Полное имя"));
		lang_syn.put("Personal manager", new String("Персональный менеджер"));
		lang_syn.put("Connect date", new String("Дата подключения"));
		lang_syn.put("User parameters", new String("Параметры пользователя"));
		lang_syn.put("Password", new String("Пароль"));
		lang_syn.put("Yes", new String("Да"));
		lang_syn.put("No", new String("Нет"));
		lang_syn.put("Cancel", new String("Отмена"));
		// Later replaced by a put that maps "Ok" to the plain text "Ok". In Russian mode,
		// syn_for("Ok") therefore returns "Ok".
		lang_syn.put("Ok", new String("\u041e\u041a"));
		lang_syn.put("Undo", new String("Откат"));
		lang_syn.put("Confirmation", new String("Подтверждение"));
		lang_syn.put("Status bar", new String("Строка состояния"));
		lang_syn.put("Password conf.", new String("Подтверждение"));
		lang_syn.put("Group ID", new String("Идентификатор группы"));
		lang_syn.put("Master account", new String("Основной лиц.счет"));
		// "Accounting period ID" was already stored with the same value, so the entry is
		// unchanged.
		lang_syn.put("Accounting period ID", new String("ID расчетного периода"));
		lang_syn.put("Juridical", new String("Юридическое лицо"));
		// Both address keys are put again later with shorter translations, and those later values
		// are the ones that remain.
		lang_syn.put("Juridical address", new String("Юридический адрес"));
		lang_syn.put("Actual address", new String("Адрес"));
		lang_syn.put("Work telephone", new String("Рабочий телефон"));
		lang_syn.put("Home telephone", new String("Домашний телефон"));
		lang_syn.put("Mobile telephone", new String("Мобильный телефон"));
		lang_syn.put("Web page", new String("Веб страница"));
		lang_syn.put("ICQ number", new String("Номер ICQ"));
		// "TAX number" and the earlier "TAX" are distinct keys with identical values. Reverse
		// lookup returns "TAX", since it is a prefix and sorts first.
		lang_syn.put("TAX number", new String("ИНН"));
		lang_syn.put("KPP number", new String("КПП"));
		lang_syn.put("Bank ID", new String("Идентификатор банка"));
		// The lower-case "account" makes this key separate from "Bank Account"; each keeps its own
		// translation.
		lang_syn.put("Bank account", new String("Аккаунт банка"));
		lang_syn.put("Auto create account", new String("Создать лиц.счет"));
		lang_syn.put("Info", new String("Информация"));
		lang_syn.put("This ability is not supported", new String("Данная возможность не поддерживается"));
		lang_syn.put("Use by default", new String("Использовать по умолчанию"));
		lang_syn.put("More info", new String("Подробнее..."));
		lang_syn.put("Service name", new String("Название услуги"));
		lang_syn.put("Service type", new String("Тип услуги"));
		lang_syn.put("Start date", new String("Дата начала"));
		lang_syn.put("Establish date", new String("Дата начала"));
		lang_syn.put("Expires on", new String("Срок завершения действия"));
		lang_syn.put("Comment", new String("Комментарий"));
		lang_syn.put("One time", new String("Разовая услуга"));
		lang_syn.put("Periodic", new String("Периодическая услуга"));
		lang_syn.put("IP-traffic", new String("Передача IP-трафика"));
		lang_syn.put("Hotspot", new String("Hotspot"));
		lang_syn.put("Dial-UP", new String("Коммутируемый доступ"));
		// "Telephony" was already put with this value, so the map does not change.
		lang_syn.put("Telephony", new String("Телефония"));
		lang_syn.put("Proceed", new String("Продолжить"));
		lang_syn.put("Service parameters", new String("Параметры услуги"));
		lang_syn.put("Refresh", new String("Обновить"));
		lang_syn.put("Add periodic service", new String("Добавить периодическую услугу"));
		lang_syn.put("Periodic service parameters", new String("Параметры периодической услуги"));
		lang_syn.put("Cost", new String("Стоимость"));
		lang_syn.put("Periodic service", new String("Тип периода"));
		lang_syn.put("Charge off", new String("Метод снятия денег"));
		lang_syn.put("daily", new String("ежедневно"));
		lang_syn.put("weekly", new String("еженедельно"));
		lang_syn.put("monthly", new String("ежемесячно"));
		lang_syn.put("quarterly", new String("ежеквартально"));
		lang_syn.put("annual", new String("ежегодно"));
		lang_syn.put("at the beginning of the period", new String("в начале учётного периода"));
		lang_syn.put("at the end of the period", new String("в конце учётного периода"));
		lang_syn.put("flow method", new String("в течение всего учётного периода"));
		lang_syn.put("Groups", new String("Группы"));
		lang_syn.put("Users & Groups", new String("Пользователи и группы"));
		lang_syn.put("Tariffication", new String("Тарификация"));
		lang_syn.put("TClass", new String("Класс трафика"));
		lang_syn.put("Size",new String("Количество"));
		lang_syn.put("Add",new String("Добавить"));
		lang_syn.put("Del",new String("Удалить"));
		lang_syn.put("Edit",new String("Редактировать"));
		lang_syn.put("Search",new String("Поиск"));
		lang_syn.put("Borders",new String("Границы"));
		lang_syn.put("Prepaid",new String("Предоплаченные единицы"));
		lang_syn.put("Add service",new String("Добавление услуги"));
		lang_syn.put("Add user",new String("Добавление пользователя"));
		lang_syn.put("Del service",new String("Удаление услуги"));
		lang_syn.put("Del user",new String("Удаление пользователя"));
		lang_syn.put("Edit service",new String("Редактирование услуги"));
		lang_syn.put("Edit user",new String("Редактирование пользователя"));
		lang_syn.put("IP-traffic service parameters", new String("Параметры услуги IP-трафика"));
		lang_syn.put("Add IP-traffic service", new String("Добавление услуги IP-трафика"));
		lang_syn.put("UTM5 server", new String("Сервер UTM5"));
		lang_syn.put("Server port", new String("Порт"));
		lang_syn.put("Encryption", new String("Шифрование"));
		lang_syn.put("save options", new String("сохранить параметры"));
		// Same key and value as an earlier put; the entry stays the same.
		lang_syn.put("Group ID", new String("Идентификатор группы"));
		lang_syn.put("Group name", new String("Имя группы"));
		// Replaces the earlier "SID" value; from here on this translation is the one in effect.
		lang_syn.put("SID", new String("Идентификатор услуги"));
		lang_syn.put("UID", new String("ID пользователя"));
		lang_syn.put("GID", new String("Идентификатор группы"));
		lang_syn.put("TClasses", new String("Классы трафика"));
		lang_syn.put("TClass ID", new String("Идентификатор класса"));
		lang_syn.put("TClass name", new String("Название класса трафика"));
		lang_syn.put("Graph color", new String("Цвет на графике"));
		lang_syn.put("Display", new String("Показывать"));
		lang_syn.put("Prepaid cards", new String("Карточки"));
		lang_syn.put("Card lots", new String("Список карточек"));
		// Replaces the earlier "Card ID" value, so card screens use this longer wording.
		lang_syn.put("Card ID", new String("Идентификатор карточки"));
		lang_syn.put("Secret", new String("ПИН-код"));
		lang_syn.put("Balance", new String("Баланс"));
		lang_syn.put("Credit", new String("Кредит"));
		lang_syn.put("Options", new String("Настройки"));
		lang_syn.put("Is planned", new String("Планируется"));
		lang_syn.put("Edit...", new String("Редактировать..."));
		lang_syn.put("Not Yet", new String("Еще нет"));
		lang_syn.put("Best before", new String("Активировать до"));
		lang_syn.put("Used at", new String("Использовано"));
		lang_syn.put("Locked", new String("Заблокирован"));
		lang_syn.put("Blocked", new String("Заблокирован"));
		lang_syn.put("Add hotspot service", new String("Добавить услугу hotspot"));
		lang_syn.put("Contract date", new String("дата заключения"));
		// Overrides the earlier "Full name" value, and the next two lines do the same for both
		// address keys.
		lang_syn.put("Full name", new String("Наименование"));
		lang_syn.put("Juridical address", new String("Юр. адрес"));
		lang_syn.put("Actual address", new String("Факт. адрес"));
		lang_syn.put("Email", new String("email"));
		lang_syn.put("User login", new String("Login пользователя"));
		lang_syn.put("Passport", new String("паспортные данные"));
		lang_syn.put("Sys ID", new String("Системный идентификатор"));
		lang_syn.put("Payment enter date", new String("Дата ввода платежа"));
		lang_syn.put("Summ in currency", new String("Сумма в валюте"));
		lang_syn.put("Cancel", new String("Отмена"));
		// This is the final put for "Ok", and it maps the key to itself.
		lang_syn.put("Ok", new String("Ok"));
		lang_syn.put("Number", new String("Номер"));
		lang_syn.put("Date", new String("Дата"));
		lang_syn.put("Edit Contract", new String("Редактирование контракта"));
		lang_syn.put("Print", new String("Печать"));
		lang_syn.put("Refresh", new String("Обновить"));
		// These keys ("Print", "Refresh", "Edit", and "Remove" and "Add" below) repeat earlier
		// puts with the same values, so they leave the map unchanged.
		lang_syn.put("Edit", new String("Редактировать"));
		lang_syn.put("Editing", new String("Редактирование"));
		lang_syn.put("Remove", new String("Удалить"));
		lang_syn.put("Tags", new String("Переменные"));
		lang_syn.put("Insert", new String("Вставить"));
		lang_syn.put("Edit template", new String("Редактирование шаблона"));
		lang_syn.put("Template ID", new String("Идентификатор шаблона"));
		lang_syn.put("Template", new String("Шаблон"));
		lang_syn.put("Default", new String("Умолчание"));
		lang_syn.put("Generate act by default template", new String("Генерация акта по шаблону по умолчанию"));
		lang_syn.put("Plain", new String("Простой"));
		lang_syn.put("Remove", new String("Удалить"));
		lang_syn.put("Add", new String("Добавить"));	
		lang_syn.put("Enter text", new String("Введите текст"));
		lang_syn.put("Enter number", new String("Введите номер"));
		lang_syn.put("Enter name", new String("Введите имя"));
		lang_syn.put("Cannot remove!", new String("Не могу удалить"));
		lang_syn.put("Cannot create contract", new String("Не могу создать контракт"));
		// Lower-case "date" and "number" are separate from "Date" and "Number". Reverse lookup of
		// the shared date value returns "Date", because upper case sorts before lower case.
		lang_syn.put("id", new String("Идентификатор"));
		lang_syn.put("name", new String("Наименование"));
		lang_syn.put("date", new String("Дата"));
		lang_syn.put("number", new String("Номер"));
		lang_syn.put("Date", new String("Дата"));
		lang_syn.put("Number", new String("Номер"));
		// The last put for "Contracts", so this value replaces the earlier one.
		lang_syn.put("Contracts", new String("Контракты"));
		lang_syn.put("Contract number", new String("Номер договора"));
		// A repeat of the previous line; the map is unchanged.
		lang_syn.put("Contract number", new String("Номер договора"));
		lang_syn.put("Set RADIUS Parameters", new String("Установка радиус-параметров"));
		lang_syn.put("Incoming Megabyte Cost", new String("Стоимость входящего трафика (за 1 МБ)"));
		lang_syn.put("Bandwidth Limit", new String("Ограничение скорости"));
		lang_syn.put("IP Addresses", new String("IP-адреса"));
		// The last entry. Because the map is a TreeMap, the order of these puts affects only which
		// value a repeated key keeps, not iteration order.
		lang_syn.put("Incorrect field", new String("Некорректные данные в поле"));
	}

	/**
	 * Looks up the exact, case-sensitive key. Example in Russian mode: syn_for("Save") returns the
	 * stored translation, while syn_for("save") finds no key and returns "save". In a non-English
	 * mode, a null phrase makes TreeMap.containsKey throw NullPointerException; in English mode
	 * null is returned as it came in.
	 */
	public String syn_for(String phrase) {
		// English mode returns at once, so the map is never consulted, even if a failed load left
		// entries in it.
		if (is_eng)
			return phrase;
		// An unknown phrase is returned as is, so untranslated text shows up in English rather
		// than as null. The cast holds because every stored value is a String.
		return lang_syn.containsKey(phrase) ? (String) lang_syn.get(phrase)
				: phrase;
	}

	// Reverse lookup: finds the key whose translation equals the phrase
	public String rsyn_for(String phrase) {
		// In English mode the input is returned unchanged, because the map is not in use.
		if (is_eng)
			return phrase;
		// containsValue scans all entries. It only decides whether the loop runs, so a value that
		// is absent from the map skips the key scan.
		if (lang_syn.containsValue(phrase)) {
			// Keys come out in ascending natural String order, with upper case before lower case,
			// so when several keys share a value, the alphabetically first one is returned.
			// Example with the built-in Russian table: "Payment", "Subtotal" and "Sum" share one
			// value, and the loop returns "Payment".
			for (Iterator iter = lang_syn.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				// compareTo returns 0 only for identical character sequences, so the match is
				// exact and case-sensitive.
				if (((String) lang_syn.get(key)).compareTo(phrase) == 0) {
					return key;
				}
			}
		}
		// No key has this value, so the phrase is returned unchanged, the same fallback that
		// syn_for uses.
		return phrase;
	}

	/**
	 * Class used only as the anchor for resource lookups in init_lang. It is static, so every
	 * Language object shares it; it is loaded on the first non-English init_lang call and reused
	 * afterwards.
	 */
	static Class utmAdminClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
	 * callers such as the lookup expression in init_lang need no throws clause. The original
	 * message is kept, but the exception is not attached as the cause. Class.forName also
	 * initializes the named class, running its static initializers on first use.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Because this is an Error rather than an Exception, catch (Exception) blocks do not
			// intercept it, and it passes up to whoever constructed the Language.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
