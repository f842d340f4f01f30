/*
 * Holds the app-wide string keys, request codes, preference names and shared mutable state, and
 * turns a key into display text in the current language. The language lives in the static
 * MY_LANGUAGE. refreshLanguage loads it from SharedPreferences, and getString reads it on every
 * call, so refreshLanguage must run before getString if the stored choice should take effect.
 * Until then, every lookup falls back to English. Other code must fill GENRE_LIST and the icon
 * fields, and must call initCostants, before anything reads them; getGenreListAsList returns null
 * while GENRE_LIST is still unset.
 */
package com.evreren.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.evreren.R;
import com.omertron.themoviedbapi.model.Genre;
import com.omertron.themoviedbapi.results.TmdbResultsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Constants utilizzate dall'applicazione
 *
 */
public class Constants {

//	API KEY di TMDB
	public static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";
//	Tabella di traduzione locale
	public static final String CALENDAR = "movie.calendar";
	/**
	 * Most of these keys are matched one by one in getString and resolved to a string resource for
	 * the current language. Renaming a value changes nothing as long as getString compares against
	 * the constant, but any key with no branch there resolves to EMPTY.
	 */
	public static final String WATCHLIST = "movie.watchlist";
	public static final String ADDED_TO_WATCHLIST = "movie.add.watchlist";
	public static final String REMOVED_FROM_WATCHLIST = "movie.removed.watchlist";
	public static final String EMPTY_WATCHLIST = "movie.watchlist.empty";
	public static final String WATCHLIST_LABEL = "movie.watchlist.label";
	public static final String MEMO = "calendar.memo";
	public static final String SEARCH_BOX_HINT = "search.box.hint";
	public static final String SEARCH_PERSON_HINT = "search.person.hint";
	public static final String ISO_LANGUAGE = "iso.language";
	/**
	 * FOR_TITLE, FOR_GENRE, S_PERSON's neighbours FOR_PERSON, FOR_YEAR, FOR_COMING and CONTENT
	 * have no branch in getString, so passing them to it returns EMPTY rather than localized text.
	 */
	public static final String FOR_TITLE = "for.title";
	public static final String FOR_GENRE = "for.genre";
	public static final String S_PERSON = "s.person";
	public static final String FOR_PERSON = "for.person";
	public static final String FOR_YEAR = "for.year";
	public static final String FOR_COMING = "for.coming";
	public static final String POSTER = "movie.poster";
	public static final String TITLE = "title";
	public static final String DIRECTION = "direction";
	public static final String CAST = "cast";
	public static final String OVERVIEW = "overview";
	public static final String YEAR = "year";
	public static final String FROM = "from";
	public static final String TO = "to";
	public static final String KEY_EMPTY = "key.empty";
	public static final String KEY_TOO_LONG = "key.too.long";
	public static final String WORK_IN_PROGRESS = "work.in.progress";
	public static final String GENRE_NO_RESULTS = "genre.no.results";
	public static final String YEAR_INVALID = "year.invalid";
	public static final String SEARCH_NO_RESULTS = "search.no.results";
	public static final String SEARCH_EXCEPTION = "search.exception";
	public static final String SEARCH_SLOGAN = "search.slogan";
	public static final String SEARCH_POWERED_LABEL = "search.powered.label";
	public static final String DETAILS_POWERED_LABEL = "details.powered.label";
	public static final String SIMILAR_TITLES_FROM = "similar.titles.from";
	public static final String SIMILAR_TO = "similar.to";
	public static final String GENRE = "genre";
	public static final String ONLINE_OPTIONS = "online.options";
	public static final String GOES_OUT = "goes.out";
	public static final String CONTENT = "content";
	public static final String TRAILER = "movie.trailer";
	public static final String COMING_SOON_LABEL = "coming.soon";
	public static final String RELEASE = "release.date";
	public static final String LAST_EXPORT_DATE = "last.export.date";
	public static final String EXPORT_KEY = "watchlist.export.key";
	public static final String IMPORT_KEY = "watchlist.import.key";
	public static final String IMPORT_OK = "import.ok";
	public static final String IMPORT_ERROR_KEY = "import.error.key";
	public static final String MERGE_TITLE = "merge.title";
	public static final String NOTHING_TO_RESTORE = "nothing.to.restore";
	public static final String RESTORE_QUESTION = "restore.question";
	public static final String EXPORT_SHARE_SUBJECT = "export.share.subject";
	public static final String EXPORT_SHARE_TEXT = "export.share.text";
	//	Export/Import
	public static final String DATE_FORMAT_EN = "yyyy-MM-dd";
	/**
	 * The backup file name pieces and the extension are also exposed through the instance getters
	 * below. Changing any of them changes which names those callers produce or expect.
	 */
	public static final String BACKUP_PREFIX = "BKP_";
	public static final String BACKUP_SUFFIX = "watchlist_backup_";
	public static final String BACKUP_EXTENSION = ".msw";
	/**
	 * URI scheme prefix. Prepending it to an absolute path forms a file URI.
	 */
	public static final String FILE_PATH_PREFIX = "file://";
	public static final String EXPORT_OK = "export.ok";
	public static final String EXPORT_KO = "export.ko";
	public static final String CONFIRM_EXPORT = "confirm.export";
	public static final String YES = "action.yes";
	public static final String NO = "action.no";
	/**
	 * Placeholder text used where no value is available.
	 */
	public static final String NA = "...";
	public static final String PAGE_SEPARATOR = " : ";
	/**
	 * Request codes with distinct values from 1 to 8, grouped by screen rather than in numeric
	 * order. A new code must not reuse any of these values, or results for two screens could not
	 * be told apart.
	 */
	public static final int CODE_MAIN_MOVIE_LIST = 1;
	public static final int CODE_MAIN_MOVIE_DETAILS = 2;
	public static final int CODE_MAIN_MOVIE_PERSONS = 5;
	public static final int CODE_MAIN_PERSON_DETAILS = 6;
	public static final int CODE_TMDB_SIMILIA_LIST = 3;
	public static final int CODE_TMDB_SIMILIA_DETAILS = 4;
	public static final int CODE_MAIN_COMING_SOON = 7;
	public static final int CODE_MAIN_COMING_SOON_DETAILS = 8;
	/**
	 * Bundle values naming the screen that supplies the data.
	 */
	public static final String MAIN_MOVIE = "MAIN_MOVIE";
	public static final String MAIN_COMING_SOON = "MAIN_COMING_SOON";
	public static final String TMDB_SIMILIA = "TMDB_SIMILIA";
	//	Preference Name
	public static final String WATCHLIST_PREFERENCE = "WATCHLIST_PREFERENCE";
	public static final String WATCHLIST_IDX = "WATCHLIST_IDX";
	/**
	 * refreshLanguage opens this private preferences file and reads the LANGUAGE key from it. The
	 * stored value must match ENGLISH or ITALIAN exactly for getString to choose that language.
	 */
	public static final String LANGUAGE_PREFERENCE = "LANGUAGE_PREFERENCE";
	public static final String LANGUAGE = "LANGUAGE";
	//	Costanti non modificabili
	public static final String BUNDLE_WHAT = "bundle.what";
	public static final String YOUTUBE = "youtube";
	/**
	 * Separators used when joining names. COMMA_ACTORS adds a trailing space, so a joined list
	 * reads "A, B".
	 */
	public static final String COMMA = ",";
	public static final String SPACE = " ";
	public static final String COMMA_ACTORS = ", ";
	public static final String EMPTY = "";
	public static final String OK = "OK";
	/**
	 * getString compares MY_LANGUAGE with these two exact, case-sensitive strings. initCostants
	 * puts the same two values into languageList, so a value chosen from that list always matches
	 * a branch.
	 */
	public static final String ENGLISH = "English";
	public static final String ITALIAN = "Italian";
	/**
	 * A video identifier appended to this prefix forms a full watch-page URL.
	 */
	public static final String YOUTUBE_PART_URL = "https://www.youtube.com/watch?v=";
	/**
	 * Compared with credit fields to separate directors from actors. Note the different
	 * capitalisation of the two values.
	 */
	public static final String DIRECTOR = "Director";
	public static final String ACTOR = "actor";
	/**
	 * Appended to a four-digit year, these form the last and first day of that year in
	 * DATE_FORMAT_EN layout, for example to bound a search by year.
	 */
	public static final String LAST_DAY = "-12-31";
	public static final String FIRST_DAY = "-01-01";
	/**
	 * Day-first display pattern, returned by getDateFormat.
	 */
	public static final String DATE_FORMAT = "dd/MM/yyyy";
	//	Costanti per le icone
	public static String ICON_BASE_URL = null;
	public static String ICON_BASE_SIZE = null;
	public static String ICON_BIG_SIZE = null;
	public static TmdbResultsList<Genre> GENRE_LIST = null;
	//	Liste utilizzate nell'applicazione
	public static List<String> languageList;
	/**
	 * Starts as EMPTY, which matches neither ENGLISH nor ITALIAN, so getString uses its English
	 * fallback until refreshLanguage stores a recognised value.
	 */
	public static String MY_LANGUAGE = EMPTY;
	//	Azioni per i risultati nelle attivity successive
	public static final int IMPORT_ACTION = 0x01;
	public static final int EXPORT_ACTION = 0x02;

	/**
	 * Costruttore di default
	 */
	public Constants() {
	}

	public String getBackupPrefix() {
		return BACKUP_PREFIX;
	}

	public String getBackupSuffix() {
		return BACKUP_SUFFIX;
	}

	public String getBackupExtension() {
		return BACKUP_EXTENSION;
	}

	public String getFilePathPrefix() {
		return FILE_PATH_PREFIX;
	}

	public String getDateFormat() {
		return DATE_FORMAT;
	}

	/**
	 * Restituisce i nomi dei generi, oppure null se la lista dei generi non e' stata caricata
	 */
	public static List<String> getGenreListAsList() {
		// The empty list is replaced by null when no genres are loaded, so callers must handle
		// both a null result and an empty list.
		List<String> toRet = new ArrayList<String>();

		// A loaded but empty TMDB result gives an empty list, not null. Only an unset GENRE_LIST
		// gives null.
		if (Constants.GENRE_LIST == null)
			toRet = null;
		else {
			// Copies the names in the order TMDB returned them, into a new list on each call.
			// Changes to the returned list do not affect GENRE_LIST.
			for (int i = 0; i < Constants.GENRE_LIST.getResults().size(); i++) {
				toRet.add(Constants.GENRE_LIST.getResults().get(i).getName());
			}
		}

		return toRet;
	}

	public static void refreshLanguage(Context ctx) {
		// MODE_PRIVATE limits the file to this app. getSharedPreferences creates the file if it is
		// missing, so a first run still succeeds.
		SharedPreferences language = ctx.getSharedPreferences(Constants.LANGUAGE_PREFERENCE,
				Context.MODE_PRIVATE);
		// A missing key yields EMPTY, which getString treats as English. MY_LANGUAGE is a cached
		// copy, so this method must be called again after the stored preference changes, or
		// lookups keep the old language.
		MY_LANGUAGE = language.getString(Constants.LANGUAGE, EMPTY);
	}

	public static void initCostants() {
		// Builds a fresh list on every call and replaces any earlier one. English comes first, so
		// index 0 is English and index 1 is Italian.
		languageList = new ArrayList<String>();
		languageList.add(ENGLISH);
		languageList.add(ITALIAN);
	}

	/**
	 * Restituisce il testo localizzato per la chiave indicata, in base a MY_LANGUAGE
	 * (inglese se la lingua non e' riconosciuta, stringa vuota se la chiave non e' nota)
	 */
	public static String getString(String key, Context ctx) {

		String s;

		// A chain of exact, case-sensitive key comparisons in which the first match wins; key must
		// not be null, since key.equals would throw. Each branch follows one rule: ENGLISH picks
		// the _en resource, ITALIAN picks the _it resource, and any other value, including EMPTY
		// or a lowercase "italian", picks the _en resource. For example, with MY_LANGUAGE
		// "Italian" and key GOES_OUT the result is goes_out_it.
		if (key.equals(ONLINE_OPTIONS)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.online_options_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.online_options_it);
			else s = ctx.getString(R.string.online_options_en);
		} else if (key.equals(GOES_OUT)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.goes_out_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.goes_out_it);
			else s = ctx.getString(R.string.goes_out_en);
		} else if (key.equals(MEMO)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.memo_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.memo_it);
			else s = ctx.getString(R.string.memo_en);
		} else if (key.equals(CALENDAR)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.movie_calendar_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.movie_calendar_it);
			else s = ctx.getString(R.string.movie_calendar_en);
		} else if (key.equals(TRAILER)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.movie_trailer_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.movie_trailer_it);
			else s = ctx.getString(R.string.movie_trailer_en);
		} else if (key.equals(COMING_SOON_LABEL)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.coming_soon_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.coming_soon_it);
			else s = ctx.getString(R.string.coming_soon_en);
		} else if (key.equals(RELEASE)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.release_date_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.release_date_it);
			else s = ctx.getString(R.string.release_date_en);
		} else if (key.equals(LAST_EXPORT_DATE)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.last_export_date_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.last_export_date_it);
			else s = ctx.getString(R.string.last_export_date_en);
		} else if (key.equals(IMPORT_OK)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.import_ok_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.import_ok_it);
			else s = ctx.getString(R.string.import_ok_en);
		} else if (key.equals(NOTHING_TO_RESTORE)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.nothing_to_restore_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.nothing_to_restore_it);
			else s = ctx.getString(R.string.nothing_to_restore_en);
		} else if (key.equals(IMPORT_ERROR_KEY)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.import_error_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.import_error_it);
			else s = ctx.getString(R.string.import_error_en);
		} else if (key.equals(MERGE_TITLE)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.merge_title_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.merge_title_it);
			else s = ctx.getString(R.string.merge_title_en);
		} else if (key.equals(RESTORE_QUESTION)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.restore_question_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.restore_question_it);
			else s = ctx.getString(R.string.restore_question_en);
		} else if (key.equals(EXPORT_SHARE_SUBJECT)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.export_share_subject_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.export_share_subject_it);
			else s = ctx.getString(R.string.export_share_subject_en);
		} else if (key.equals(EXPORT_SHARE_TEXT)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.export_share_text_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.export_share_text_it);
			else s = ctx.getString(R.string.export_share_text_en);
		} else if (key.equals(EXPORT_OK)) {
			// Result messages for the export action, paired with EXPORT_ACTION callers.
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.export_ok_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.export_ok_it);
			else s = ctx.getString(R.string.export_ok_en);
		} else if (key.equals(EXPORT_KO)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.export_ko_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.export_ko_it);
			else s = ctx.getString(R.string.export_ko_en);
		} else if (key.equals(CONFIRM_EXPORT)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.confirm_export_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.confirm_export_it);
			else s = ctx.getString(R.string.confirm_export_en);
		} else if (key.equals(YES)) {
			// Dialog button labels, looked up like every other key.
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.yes_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.yes_it);
			else s = ctx.getString(R.string.yes_en);
		} else if (key.equals(NO)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.no_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.no_it);
			else s = ctx.getString(R.string.no_en);
		} else if (key.equals(IMPORT_KEY)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.import_key_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.import_key_it);
			else s = ctx.getString(R.string.import_key_en);
		} else if (key.equals(EXPORT_KEY)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.export_key_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.export_key_it);
			else s = ctx.getString(R.string.export_key_en);
		} else if (key.equals(EMPTY_WATCHLIST)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.empty_watchlist_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.empty_watchlist_it);
			else s = ctx.getString(R.string.empty_watchlist_en);
		} else if (key.equals(WATCHLIST_LABEL)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.watchlist_label_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.watchlist_label_it);
			else s = ctx.getString(R.string.watchlist_label_en);
		} else if (key.equals(ADDED_TO_WATCHLIST)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.add_watchlist_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.add_watchlist_it);
			else s = ctx.getString(R.string.add_watchlist_en);
		} else if (key.equals(REMOVED_FROM_WATCHLIST)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.remove_watchlist_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.remove_watchlist_it);
			else s = ctx.getString(R.string.remove_watchlist_en);
		} else if (key.equals(REMOVED_FROM_WATCHLIST)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.movie_key_watchlist_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.movie_key_watchlist_it);
			else s = ctx.getString(R.string.movie_key_watchlist_en);
		} else if (key.equals(WATCHLIST)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.movie_key_watchlist_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.movie_key_watchlist_it);
			else s = ctx.getString(R.string.movie_key_watchlist_en);
		} else if (key.equals(KEY_EMPTY)) {
			// Validation messages for the search box input.
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.search_key_empty_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.search_key_empty_it);
			else s = ctx.getString(R.string.search_key_empty_en);
		} else if (key.equals(POSTER)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.poster_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.poster_it);
			else s = ctx.getString(R.string.poster_en);
		} else if (key.equals(KEY_TOO_LONG)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.search_key_too_long_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.search_key_too_long_it);
			else s = ctx.getString(R.string.search_key_too_long_en);
		} else if (key.equals(SEARCH_SLOGAN)) {
			// nextInt(2) returns 0 or 1, so result is 1 or 2. A result of 1 picks the first slogan
			// and 2 picks the second. English and Italian each rotate between two slogans at
			// random on every call.
			Random casualize = new Random();
			int result = casualize.nextInt(2) + 1;
			if (MY_LANGUAGE.equals(ENGLISH))
				s = result == 1 ? ctx.getString(R.string.search_slogan1_en) : ctx
						.getString(R.string.search_slogan2_en);
			else if (MY_LANGUAGE.equals(ITALIAN))
				s = result == 1 ? ctx.getString(R.string.search_slogan1_it) : ctx
						.getString(R.string.search_slogan2_it);
			else s = ctx.getString(R.string.search_slogan2_en);
		} else if (key.equals(SEARCH_BOX_HINT)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.search_search_tip_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.search_search_tip_it);
			else s = ctx.getString(R.string.search_search_tip_en);
		} else if (key.equals(SEARCH_PERSON_HINT)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.search_person_tip_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.search_person_tip_it);
			else s = ctx.getString(R.string.search_person_tip_en);
		} else if (key.equals(ISO_LANGUAGE)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.iso_language_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.iso_language_it);
			else s = ctx.getString(R.string.iso_language_en);
		} else if (key.equals(SEARCH_EXCEPTION)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.search_error1_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.search_error1_it);
			else s = ctx.getString(R.string.search_error1_en);
		} else if (key.equals(SEARCH_NO_RESULTS)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.search_no_results_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.search_no_results_it);
			else s = ctx.getString(R.string.search_no_results_en);
		} else if (key.equals(SEARCH_POWERED_LABEL)) {
			// A trailing space is appended so that callers can concatenate a source name directly
			// after the label.
			if (MY_LANGUAGE.equals(ENGLISH))
				s = ctx.getString(R.string.search_results_from_en) + SPACE;
			else if (MY_LANGUAGE.equals(ITALIAN))
				s = ctx.getString(R.string.search_results_from_it) + SPACE;
			else s = ctx.getString(R.string.search_results_from_en) + SPACE;
		} else if (key.equals(DETAILS_POWERED_LABEL)) {
			// Same pattern as the search label: the localized text plus one trailing space.
			if (MY_LANGUAGE.equals(ENGLISH))
				s = ctx.getString(R.string.search_details_from_en) + SPACE;
			else if (MY_LANGUAGE.equals(ITALIAN))
				s = ctx.getString(R.string.search_details_from_it) + SPACE;
			else s = ctx.getString(R.string.search_details_from_en) + SPACE;
		} else if (key.equals(SIMILAR_TITLES_FROM)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.similar_titles_from_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.similar_titles_from_it);
			else s = ctx.getString(R.string.similar_titles_from_en);
		} else if (key.equals(GENRE)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.genre_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.genre_it);
			else s = ctx.getString(R.string.genre_en);
		} else if (key.equals(S_PERSON)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.s_person_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.s_person_it);
			else s = ctx.getString(R.string.s_person_en);
		} else if (key.equals(TITLE)) {
			// Field labels for the movie details screen.
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.title_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.title_it);
			else s = ctx.getString(R.string.title_en);
		} else if (key.equals(DIRECTION)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.direction_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.direction_it);
			else s = ctx.getString(R.string.direction_en);
		} else if (key.equals(CAST)) {
			if (MY_LANGUAGE.equals(ENGLISH))
				s = ctx.getString(R.string.cast_en);
			else if (MY_LANGUAGE.equals(ITALIAN))
				s = ctx.getString(R.string.cast_it);
			else s = ctx.getString(R.string.cast_en);
		} else if (key.equals(OVERVIEW)) {
			if (MY_LANGUAGE.equals(ENGLISH))
				s = ctx.getString(R.string.overview_en);
			else if (MY_LANGUAGE.equals(ITALIAN))
				s = ctx.getString(R.string.overview_it);
			else s = ctx.getString(R.string.overview_en);
		} else if (key.equals(YEAR)) {
			// Labels for the year and from/to range inputs.
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.year_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.year_it);
			else s = ctx.getString(R.string.year_en);
		} else if (key.equals(FROM)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.from_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.from_it);
			else s = ctx.getString(R.string.from_en);
		} else if (key.equals(TO)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.to_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.to_it);
			else s = ctx.getString(R.string.to_en);
		} else if (key.equals(WORK_IN_PROGRESS)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.work_in_progress_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.work_in_progress_it);
			else s = ctx.getString(R.string.work_in_progress_en);
		} else if (key.equals(SIMILAR_TO)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.similar_to_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.similar_to_it);
			else s = ctx.getString(R.string.similar_to_en);
		} else if (key.equals(YEAR_INVALID)) {
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.year_invalid_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.year_invalid_it);
			else s = ctx.getString(R.string.year_invalid_en);
		} else if (key.equals(GENRE_NO_RESULTS)) {
			// The GENRE_NO_RESULTS key maps to the genre_list_invalid resources.
			if (MY_LANGUAGE.equals(ENGLISH)) s = ctx.getString(R.string.genre_list_invalid_en);
			else if (MY_LANGUAGE.equals(ITALIAN)) s = ctx.getString(R.string.genre_list_invalid_it);
			else s = ctx.getString(R.string.genre_list_invalid_en);
		} else
			s = EMPTY;

		// s is assigned on every path, falling back to EMPTY for unknown keys, so the result is
		// never null.
		return s;

	}
//	END CONSTANTS CLASS
}
