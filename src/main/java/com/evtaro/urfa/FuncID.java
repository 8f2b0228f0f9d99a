package com.evtaro.urfa;

/**
 * Numeric function codes sent to the server to pick the remote call; each value must match the
 * server's code exactly, so changing one silently calls a different function.
 */
public class FuncID {
   /* ID функций для работы с БД (функции аналогичные функциям библиотеки liburfa)
   */
  public static final int proceed_sql              = 0x100;   // Выполняет SQL-запрос к БД
  /**
   * Codes are grouped by high bits rather than listed in order; a new code must be checked against
   * every block here, since nothing stops two names sharing one value.
   */
  public static final int get_system_currency      = 0x101;   // Получает код локальной валюты

  /* Функции для работы с пулом */
  public static final int get_ippool               = 0x1060; // Получает информацию о пуле
  /**
   * Pool functions take the consecutive range 0x1060 to 0x1064.
   */
  public static final int get_ippools_list         = 0x1061; // Получает список IP-пулов
  public static final int add_ippool               = 0x1062;   // Добавить пул IP-адресов
  public static final int edit_ippool              = 0x1063; // Редактирует пул IP-адресов
  public static final int del_ippool               = 0x1064; // Удаляет пул IP-адресов

  /**
   * Module codes 0x40 to 0x47 skip 0x43; that gap is not a free slot unless the server also lacks
   * it.
   */
  public static final int liburfa_list             = 0x40; // Выдаёт список загруженных модулей
  public static final int liburfa_load             = 0x41; // Загрузить библиотеку
  public static final int liburfa_unload           = 0x42; // Выгрузить библиотеку
  public static final int liburfa_symtab           = 0x44; // Выдаёт таблицу символов модуля
  public static final int get_core_version         = 0x45; // Получает версию ядра
  public static final int get_core_build           = 0x46;
  public static final int get_core_stats           = 0x47;
  /**
   * Falls outside the small 0x40 block, next to the 0x111xx service codes.
   */
  public static final int get_core_time            = 0x11112;

  /**
   * 0x52 is skipped between list and import.
   */
  public static final int license_list             = 0x51; // Выдаёт список лицензий
  public static final int license_import           = 0x53; // Загружает лицензию на сервер

  /**
   * Sits in the tariff block 0x3010 to 0x301C, apart from the history entries elsewhere.
   */
  public static final int get_tariff_history       = 0x301C;  // Получает историю тарифов пользователя

  /**
   * Card functions use 0x4200 to 0x4206, with owner links at 0x4290 and 0x4291.
   */
  public static final int card_list                = 0x4200;  // Получает список карт в базе данных
  public static final int card_pool_list           = 0x4201;  // Получает список пулов карт в базе данных
  public static final int card_add                 = 0x4202;  // Добавляет сведения о новой карте
  public static final int card_add_pool            = 0x4203;  // Добавляет пул карт
  public static final int card_do_block            = 0x4204;  // Блокирует карту
  public static final int card_do_unblock          = 0x4205;  // Разблокирует карту
  public static final int remove_expired_cards     = 0x4206;  // Удаляет просроченные карты
  public static final int delete_card_owner        = 0x4290;  // Удаляет связь карта - пользователь
  public static final int add_card_owner           = 0x4291;  // Связывает пользователя и карту

  /**
   * The sys: and slot: names after each code are the server-side names for the same call.
   */
  public static final int settings_list            = 0x4400; // sys:get_sys_settings Получает настройки сервера
  public static final int add_setting              = 0x4401; // sys:add_sys_setting  Добавляет параметр настройки сервера
  public static final int edit_setting             = 0x4402; // sys:save_sys_setting Изменяет параметры настройки сервера
  public static final int remove_setting           = 0x4403; // sys:remove_setting   Удаляет параметр настройки
  public static final int sys_users_list           = 0x4405; // sys:get_sys_user_list
  public static final int add_sys_user             = 0x4406; // slot:add_sys_user
  public static final int edit_sys_user            = 0x4407; // sys:save_sys_user
  public static final int get_sysuser_name         = 0x4408; // sys:get_sysuser_name
  public static final int get_sys_user             = 0x4409; // sys:get_sysuser
  /**
   * 0x4410 follows 0x4409 in hex, so 0x440A to 0x440F are between these codes.
   */
  public static final int delete_sys_user          = 0x4410; // sys:remove_sys_user

  /*  Routers */
  public static final int messages_list            = 0x5000; // Получает список сообщений
  public static final int add_message              = 0x5001; // Добавляет новое сообщение
  public static final int routers_list             = 0x5002; // Получает список роутеров
  public static final int put_router               = 0x5003; // Редактирование параметров роутера
  public static final int get_fwrules_list         = 0x5004; // Получает список правил
  public static final int put_fwrule               = 0x5005; // Редактирование и добавление правил межсетевого экрана
  public static final int del_fwrule               = 0x5006; // Удаление правил межсетевого экрана
  public static final int del_router               = 0x5007; // Удаление роутера из базы
  public static final int get_version_info         = 0x5010; // Получение данных версии сервера
  public static final int put_version_info         = 0x5011; // Записывает информацию о версии сервера
  public static final int get_nas_list             = 0x5012; // Получает информацию о настройках биллинг-сервера
  public static final int put_nas_info             = 0x5013; // Сохраняет данные настройки биллинг-сервера
  /**
   * Written with a lowercase hex digit in the next line; 0x501a equals 0x501A.
   */
  public static final int get_nas_info             = 0x5019; // Получает данные NAS сервера
  public static final int del_nas_info             = 0x501a; // Удаляет информацию NAS сервера

  /* Static links */
  public static final int delete_slink             = 0x5100; // Удаляет сетевой адрес устройства из базы
  public static final int delete_from_ipgroup      = 0x5101; // Удаляет интерфейсы из пулов адресов устройства
  /**
   * Jumps to 0x5200 though it belongs with the static links at 0x5100.
   */
  public static final int add_to_ipgroup           = 0x5200; // Добавляет подсеть к пулам адресов устройства

  /* Hot spot */
  public static final int get_prepaid_units        = 0x5500; // Получить остаток карты предоплаты
  public static final int put_prepaid_units        = 0x5501; // Изменяет настройки остатка карты предоплаты

  /**
   * User codes are not listed in numeric order; 0x2011 and 0x2020 sit among the 0x200x codes.
   */
  public static final int get_users_list           = 0x2001;   // Получает список пользователей
  public static final int get_users_count          = 0x2011;   // Получает количество пользователей
  public static final int add_user                 = 0x2005;   // Добавляет сведения о новом пользователе
  public static final int change_intstat_for_user  = 0x2003;   // Изменяет состояние пользователя
  public static final int save_user                = 0x2020;   // Сохраняет сведения о пользователе
  public static final int get_userinfo             = 0x2006;   // Получает сведения о пользователе
  public static final int remove_user              = 0x200E;   // Удаляет клиента

  public static final int get_user_contacts        = 0x2021;   // Получает сведения о контактных лицах
  public static final int put_user_contact         = 0x2022;   // Сохраняет сведения о контактном лице пользователе (слоте)
  public static final int del_user_contact         = 0x2023;   // Удаляет сведения о контактном лице пользователе (слоте)
  /* Mailing list */
  public static final int user_contact_get_em      = 0x2024;
  public static final int get_accountinfo          = 0x2030;   // Получает сведения об аккаунте
  public static final int add_account              = 0x2031;   // Добавляет сведения о новом аккаунте
  public static final int save_account             = 0x2032;   // Изменяет сведения об аккаунте
  public static final int get_user_account_list    = 0x2033;   // Получает список аккаунтов пользователя

  public static final int remove_account           = 0x2034;   // Удаляет аккаунт
  public static final int get_sys_settings         = 0x2035;   // Получает системные настройки

  /**
   * 0x21ff is kept apart at the top of the 0x21xx service range.
   */
  public static final int remove_quota             = 0x21ff;   // Удаляет разовую квоту
  public static final int get_services_list        = 0x2101;   // Получает список тарифов пользователя
  public static final int get_periodic_service     = 0x2104;   // Получает информацию о периодическом тарифе
  public static final int get_iptraffic_service    = 0x2105;   // Получает информацию о тарифе IP-трафик (пакеты, потоки)
  /**
   * Hotspot get is 0x2109 while add is 0x2108, so get and add pairs are not always even then odd.
   */
  public static final int get_hotspot_service      = 0x2109;   // Получить информацию о тарифе Hotspot

  public static final int add_periodic_service     = 0x2106;   // Добавляет периодический тариф
  public static final int add_iptraffic_service    = 0x2107;   // Добавляет тариф IP-трафик (пакеты, потоки)
  public static final int add_hotspot_service      = 0x2108;   // Добавляет тариф Hotspot

  public static final int get_once_service         = 0x210A;   // Получает тариф разовый
  public static final int add_once_service         = 0x210B;   // Добавляет новый разовый тариф
  public static final int get_dialup_service       = 0x210C;
  public static final int add_dialup_service       = 0x210D;
  public static final int remove_service           = 0x210E;   // Удаляет тариф у пользователя
  public static final int get_hotspot_services_list  = 0x210F; // Список hotspot алиасов
  /**
   * 0x210F and 0x2110 cross from the 0x210x group into 0x211x; the next free service code is above
   * 0x2110.
   */
  public static final int get_fictive_services_list  = 0x2110; // Список фикт. услуг

  /**
   * Values above 0xFFFF need more than 16 bits, so any field carrying a code must hold the full
   * int.
   */
  public static final int get_periodic_component_of_cost = 0x10000;
  public static final int is_service_used            = 0x10001;

  // Time classes
  public static final int get_time_ranges          = 0x2200;   // Получает временные интервалы
  public static final int add_time_range           = 0x2201;   // Добавляет временной интервал
  public static final int save_time_range          = 0x2202;   // Сохраняет временной интервал
  public static final int del_time_range           = 0x2203;   // Удаляет временной интервал

  public static final int get_tclass_list          = 0x2300;   // Получает список тарифных классов
  /**
   * The name ends in 2 while the code is still 0x2301.
   */
  public static final int add_tclass2              = 0x2301;   // Добавляет тарифный класс
  public static final int get_tclass               = 0x2302;   // Получает сведения о тарифном классе
  public static final int edit_tclass              = 0x2303;   // Редактирует тарифный класс
  public static final int remove_tclass            = 0x2304;   // Удаляет тарифный класс

  public static final int get_groups_list          = 0x2400;   // Получает группы детализации
  public static final int add_group                = 0x2401;   // Добавляет группу детализации
  public static final int edit_group               = 0x2402;   // Редактирует группу детализации
  public static final int get_sysgroups_list       = 0x2403;   // Получает список групп адресов
  public static final int add_sysgroup             = 0x2404;   // Добавляет новую группу адресов
  public static final int edit_sysgroup            = 0x2405;   // Редактирует группу адреса
  public static final int get_sysgroup             = 0x2406;
  public static final int add_users_to_group       = 0x2407;   // Добавляет аккаунтов к группе
  public static final int remove_user_from_group   = 0x2408;   // Удаляет аккаунтов к группе
  public static final int get_group_info           = 0x2409;
  public static final int group_op                 = 0x240A;
  public static final int remove_group             = 0x240B;

  /**
   * 0x2550 to 0x2554 sit above get_contracts at 0x2500, in the same high range.
   */
  public static final int get_groups_for_user      = 0x2550;   // Получает список групп
  public static final int add_service_to_user      = 0x2551;   // Добавляет тариф пользователю
  public static final int add_group_to_user        = 0x2552;   // Добавляет группу пользователю
  public static final int get_dealer_parameters    = 0x2553;
  public static final int set_dealer_parameters    = 0x2554;

  public static final int get_contracts          = 0x2500;   // Получает список слотов, в которые можно включить пользователя
  public static final int get_discount_periods   = 0x2600;   // Получает список дисконтных периодов
  /**
   * Space before = only; value continues the 0x260x discount range.
   */
  public static final int get_first_discount_period_id= 0x2601;
  public static final int get_discount_period     = 0x2602;   // Получает дисконтный период
  public static final int add_discount_period     = 0x2603;   // Добавляет дисконтный период

  /**
   * 0x2700 returns all links; 0x2701 to 0x2705 fetch one link per tariff type.
   */
  public static final int get_all_services_for_user         = 0x2700; // Получает данные о тарифах пользователя
  public static final int get_periodic_service_link         = 0x2701; // Получает информацию о ~ тарифе пользователя
  public static final int get_iptraffic_service_link        = 0x2702; // ~ тарифе IP-трафика (пакеты, потоки)
  public static final int get_hotspot_service_link          = 0x2703; // ~ тарифе Hotspot
  public static final int get_once_service_link             = 0x2704; // ~ тарифе Разовый
  public static final int get_dialup_service_link           = 0x2705; // ~ тарифе Dial-up

  public static final int get_dealers_list            = 0x2750; // Возвращает список дилеров

  // IP-zones
  public static final int get_ipzones_list         = 0x2800; // Получает список сетевых зон
  public static final int add_ipzone               = 0x2801; // Добавляет сетевую зону
  public static final int get_ipzone               = 0x2802;

  // Regions
  public static final int get_houses_list          = 0x2810; // Получает список домов

  public static final int add_house                = 0x2811;
  public static final int get_house                = 0x2812;
  public static final int get_free_ip_for_house    = 0x2813;
  public static final int get_ip_mac               = 0x2814;

  public static final int get_ipgroups_list        = 0x2900; // Получает список пулов адресов
  public static final int add_ipgroup              = 0x2901; // Добавляет пул адресов
  public static final int get_ipgroup               = 0x2902; // Получает сведения о пуле адресов

  /**
   * Currency codes reuse the 0x29xx prefix of address pools, starting at 0x2910.
   */
  public static final int get_currency_list          = 0x2910;   // Список валют по коду валюты
  public static final int add_currency               = 0x2911;   // Добавляет валюту
  public static final int edit_currency              = 0x2912;   // Редактирует валюту
  public static final int get_currency_rate_history  = 0x2913;   // Возвращает историю курса конкретной валюты
  public static final int get_currency_rate_rbc      = 0x2914;   // Получает информацию о курсах ЦБ РФ
  public static final int remove_currency            = 0x2915;   // Удаляет валюту

  public static final int get_payment_methods_list    = 0x3100;  // Получает список методов оплаты
  public static final int add_payment_method          = 0x3101;  // Добавляет новый метод оплаты
  public static final int edit_payment_method         = 0x3102;  // Редактирует метод оплаты

  public static final int add_payment_for_account     = 0x3110;  // Проводит платёж
  public static final int cancel_payment_for_account  = 0x3111;  // Проводит отмену платежа

  /**
   * The 0x111xx codes continue past get_core_time at 0x11112; reusing 0x11112 here would collide.
   */
  public static final int get_agg_count               = 0x11100;
  public static final int do_agg                      = 0x11101;

  public static final int is_db_transactional         = 0x11102;
  public static final int optimize_tables             = 0x11103;

  // Reports
  public static final int general_report           = 0x3000;   // Основной отчёт
  public static final int traffic_report           = 0x3001;   // Отчёт трафик
  public static final int service_report           = 0x3002;   // Отчёт услуги
  public static final int payments_report          = 0x3003;   // Отчёт платежи
  public static final int blocks_report            = 0x3004;   // Отчёт блокировки пользователей
  public static final int traffic_report_group     = 0x3005;   // Отчёт трафика групп пользователей
  public static final int payments_timed_report    = 0x3006;   // Отчёт платежи во времени
  /**
   * This and the next entry carry the same text, yet their codes differ, 0x3007 and 0x3009.
   */
  public static final int traffic_report_grouped_by_ip= 0x3007;// Отчёт трафика live_update
  public static final int traffic_report_ex        = 0x3009;   // Отчёт трафика live_update
  public static final int traffic_report_detailed  = 0x5014;   // Отчёт трафика подробный
  public static final int dhs_report               = 0x5015;   // Отчёт DHS
  public static final int dealer_report            = 0x5017;   // Отчёт дилеров
  /**
   * 0x5019 and 0x501a after it belong to NAS calls, not reports.
   */
  public static final int tel_report               = 0x5018; // Отчёт telephony

  /**
   * 0x5118 lies inside the 0x51xx static links range.
   */
  public static final int speed_test               = 0x5118;

  /**
   * 0x4307 is the only code in the 0x43xx range here.
   */
  public static final int rip_dhs_session            = 0x4307;   // disconnects dhs session

  // Telephony start ---
  public static final int get_directions           = 0x5050;
  public static final int add_direction             = 0x5051;
  public static final int get_tel_zones            = 0x5052;
  public static final int add_zone                 = 0x5053;
  public static final int add_direction_to_zone    = 0x5054;
  public static final int add_telephony_service    = 0x5055; // Добавляет тариф
  public static final int get_telephony_service    = 0x5056; // Получить информацию о тарифе Telephony

  public static final int del_zone                   = 0x5057;
  public static final int get_telephony_service_link = 0x5058;
  public static final int del_dir                    = 0x5059;
  /**
   * 0x5060 follows 0x5059 because codes run in decimal order here, not hex.
   */
  public static final int del_dir_from_zone          = 0x5060;

  public static final int copy_voip_price            = 0x5080;
  /**
   * 0x5309 stands alone with no neighbours listed.
   */
  public static final int npo_lic_gen                = 0x5309;

  /**
   * Graph codes 0x5090 to 0x5093 sit just after copy_voip_price at 0x5080.
   */
  public static final int get_graph          = 0x5090;
  public static final int get_graph_data_iptraffic = 0x5091;
  public static final int get_graph_data_dialup = 0x5092;
  public static final int get_graph_data_telephony= 0x5093;
  // Telephony stop ----

  public static final int search_users            = 0x1200;
  public static final int search_cards            = 0x1201;

  /**
   * Tariff codes 0x3010 to 0x301C share the 0x30xx prefix with reports 0x3000 to 0x3009.
   */
  public static final int get_tariffs_list        = 0x3010;
  public static final int get_tariff              = 0x3011;

  public static final int add_tariff              = 0x3012;
  public static final int edit_tariff             = 0x3013;
  public static final int add_service_to_tariff   = 0x3014;
  public static final int del_service_from_tariff = 0x3015;
  public static final int get_service_id_from_tariff = 0x3016;
  public static final int get_user_tariffs         = 0x3017;
  public static final int add_tariff_to_user       = 0x3018;  
  public static final int del_tariff_from_user     = 0x3019;

  /**
   * Lowercase hex digits; 0x301a and 0x301b match 0x301A and 0x301B.
   */
  public static final int get_tps_for_user         = 0x301a;
  public static final int remove_tariff            = 0x301b;  // Удалить тариф

  /**
   * Put is 0x6001 and get 0x6002, so 0x6000 is unused here.
   */
  public static final int put_banks                = 0x6001;

  public static final int get_banks                = 0x6002;
  public static final int del_bank                 = 0x6003;

  /**
   * Contract codes run 0x7000 to 0x7009 then 0x7010; 0x700A to 0x700F are skipped.
   */
  public static final int get_contract_templates         = 0x7000;
  public static final int add_contract_template          = 0x7001;
  public static final int update_contract_template          = 0x7002;
  public static final int delete_contract_template          = 0x7003;
  public static final int add_contract                      = 0x7004;
  public static final int update_contract                   = 0x7005;
  public static final int delete_contract                   = 0x7006;
  public static final int get_contract_byid                 = 0x7007;
  public static final int get_contracts_listbyuid           = 0x7008;
  public static final int get_contract_byuidtid           = 0x7009;
  public static final int get_contract_templatesbyid      = 0x7010;

  /**
   * Document templates 0x7020 to 0x7026; user documents 0x7030 to 0x7036.
   */
  public static final int add_doc_template                  = 0x7020;
  public static final int save_doc_template                 = 0x7021;
  public static final int get_doc_templates_list            = 0x7022;
  public static final int get_doc_tamplate_text             = 0x7023;

  public static final int get_doc_types_list                = 0x7024;
  public static final int set_default_doc_template          = 0x7025;
  public static final int delete_doc_template               = 0x7026;

  public static final int generate_doc_for_user             = 0x7030;
  public static final int save_doc_for_user                 = 0x7031;
  public static final int get_doc_for_user                  = 0x7032;
  public static final int get_docs_list_for_aid             = 0x7033;
  public static final int sign_doc                          = 0x7034;
  public static final int del_doc                           = 0x7035;
  public static final int get_docs_list                     = 0x7036;


  /**
   * Invoice and supplier codes use 0x80xx.
   */
  public static final int get_invoices_list                = 0x8001;  // Получает список неоплаченных счетов в биллинге
  public static final int get_invc_lst_addpay              = 0x8002;
  public static final int get_currency_rate_to_date        = 0x8003;
  public static final int sendInvoice2mail                 = 0x8004;

  public static final int get_supplier_info                = 0x8011;
  public static final int save_supplier_info               = 0x8012;

  public static final int get_user_instructions            = 0x8020;

  /**
   * Technical parameters 0x9000 to 0x9005; user settings uploads 0x9020 to 0x9022.
   */
  public static final int get_tech_param_by_uid            = 0x9000;
  public static final int del_techparam                    = 0x9001;
  public static final int get_techparam_type               = 0x9002;
  public static final int get_techparam_slink_by_uid       = 0x9003;
  public static final int add_techparam                    = 0x9004;
  public static final int save_techparam                   = 0x9005;

  public static final int user_upload_staticsets           = 0x9020;
  public static final int user_upload_othersets            = 0x9021;
  public static final int user_save_othersets              = 0x9022;

  /**
   * The leading zeros have no effect; the value is 0x60, next to the module range 0x40 to 0x47.
   */
  public static final int generate_password                = 0x0060;

  /**
   * RADIUS codes 0x10100 and 0x10101 and the 0x10002 code all need more than 16 bits.
   */
  public static final int set_radius_attr                  = 0x10100;
  public static final int get_radius_attr                  = 0x10101;
  /**
   * 0x10002 follows is_service_used at 0x10001 in the 0x1000x group.
   */
  public static final int get_bytes_in_kb                  = 0x10002;

  /**
   * 0x10110 is a separate code from general_report at 0x3000.
   */
  public static final int general_report_filtered          = 0x10110;

  /**
   * 0x10200 is the highest code here apart from the 0x111xx group.
   */
  public static final int new_invoice                      = 0x10200;
}
