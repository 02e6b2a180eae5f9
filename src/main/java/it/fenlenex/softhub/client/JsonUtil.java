/*
 * Converts client model objects to and from JSON with Gson. One static GsonBuilder is configured
 * once in the static initializer and shared by every call. getGson builds a fresh Gson from it
 * each time, and serialize and both deserialize methods go through that. Before parsing, the
 * caller's Class is mapped to a Gson Type by comparing its simple name with a fixed table of model
 * classes, either as the element of a List or on its own. When nothing matches, the Type falls
 * back to Object. Dates are written as pattern text but read back as epoch milliseconds.
 */
package it.fenlenex.softhub.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import it.fenlenex.softhub.client.model.AgreementByUserDTO;
import it.fenlenex.softhub.client.model.AgreementDTO;
import it.fenlenex.softhub.client.model.CategoryDTO;
import it.fenlenex.softhub.client.model.DeviceDTO;
import it.fenlenex.softhub.client.model.FindAllCategoryResponseDTO;
import it.fenlenex.softhub.client.model.FindAllInductionItemDetailResponseDTO;
import it.fenlenex.softhub.client.model.FindAllInductionItemListResponseDTO;
import it.fenlenex.softhub.client.model.FindAllNewsCompletaResponseDTO;
import it.fenlenex.softhub.client.model.FindAllNewsSmartResponseDTO;
import it.fenlenex.softhub.client.model.FindEatAndDrinkBySedeResponseDTO;
import it.fenlenex.softhub.client.model.FindIdeaListResponseDTO;
import it.fenlenex.softhub.client.model.FindNewsCompletaByIdResponseDTO;
import it.fenlenex.softhub.client.model.FindReviewByGooglePlaceIdResponseDTO;
import it.fenlenex.softhub.client.model.GroupDTO;
import it.fenlenex.softhub.client.model.IdeaDTO;
import it.fenlenex.softhub.client.model.IdeaMinusDTO;
import it.fenlenex.softhub.client.model.InductionCardDTO;
import it.fenlenex.softhub.client.model.InductionLayoutDTO;
import it.fenlenex.softhub.client.model.ItemDTO;
import it.fenlenex.softhub.client.model.ItemDetailsDTO;
import it.fenlenex.softhub.client.model.NewsCompletaDTO;
import it.fenlenex.softhub.client.model.NewsSmartDTO;
import it.fenlenex.softhub.client.model.NotificationDTO;
import it.fenlenex.softhub.client.model.PartecipanteDTO;
import it.fenlenex.softhub.client.model.PlacesDTO;
import it.fenlenex.softhub.client.model.PngDTO;
import it.fenlenex.softhub.client.model.PrenotazioneDTO;
import it.fenlenex.softhub.client.model.PrenotazioneListResponseDTO;
import it.fenlenex.softhub.client.model.PrenotazioneResponseDTO;
import it.fenlenex.softhub.client.model.ResponseDevice;
import it.fenlenex.softhub.client.model.ResponseDeviceList;
import it.fenlenex.softhub.client.model.ResponseGroupList;
import it.fenlenex.softhub.client.model.ResponseListNotificationDTO;
import it.fenlenex.softhub.client.model.ResponseModel;
import it.fenlenex.softhub.client.model.ResponseTopic;
import it.fenlenex.softhub.client.model.ResponseTopicList;
import it.fenlenex.softhub.client.model.ResponseUser;
import it.fenlenex.softhub.client.model.ResponseUserList;
import it.fenlenex.softhub.client.model.ResponseVersion;
import it.fenlenex.softhub.client.model.ReviewDTO;
import it.fenlenex.softhub.client.model.ReviewMinusDTO;
import it.fenlenex.softhub.client.model.SalaDTO;
import it.fenlenex.softhub.client.model.SalaListResponseDTO;
import it.fenlenex.softhub.client.model.SalaResponseDTO;
import it.fenlenex.softhub.client.model.SaveIdeaResponseDTO;
import it.fenlenex.softhub.client.model.SaveReviewResponseDTO;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.client.model.SedeListResponseDTO;
import it.fenlenex.softhub.client.model.StatoDTO;
import it.fenlenex.softhub.client.model.StatoListResponseDTO;
import it.fenlenex.softhub.client.model.TimbratureDTO;
import it.fenlenex.softhub.client.model.TimbratureListResponseDTO;
import it.fenlenex.softhub.client.model.TopicDTO;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.client.model.VersionDTO;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Has only static members and no instance state, so all configuration lives in gsonBuilder and is
 * seen by every caller in the process.
 */
public class JsonUtil {

    /**
     * Public and not final: any code that changes a setting or registers an adapter here changes
     * every Gson that getGson creates afterwards. A Gson that was already created keeps the
     * settings it was built with.
     */
    public static GsonBuilder gsonBuilder;

    static {
        // Runs once when the class is first loaded, before any of its methods can run, so getGson
        // always finds a configured builder unless outside code reassigns this public field.
        gsonBuilder = new GsonBuilder();
        // Fields that hold null are written as explicit JSON nulls instead of being left out, so
        // an object whose only field name is null serializes as {"name":null} rather than {}.
        gsonBuilder.serializeNulls();
        // The adapter registered below handles only reading, so Gson's built-in Date adapter still
        // does the writing and uses this pattern. Date fields therefore go out as formatted text.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Incoming dates are read as epoch milliseconds
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                // Accepts a JSON number; for example, 1000 becomes one second after the epoch. A
                // numeric string such as "1000" also works, because getAsLong parses strings. A
                // JSON object or array fails in getAsJsonPrimitive with IllegalStateException.
                // Text in the pattern above fails with NumberFormatException, so this client
                // cannot read back its own serialized dates.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
    }

    /**
     * Calls create() on every call, so each serialize or deserialize pays that cost. In exchange,
     * each call picks up whatever the shared builder holds at that moment.
     */
    public static Gson getGson() {
        return gsonBuilder.create();
    }

    /**
     * Serializes using the runtime class of object, with nulls included and dates formatted as set
     * up above. A null object yields the four-character string null.
     */
    public static String serialize(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Parses a JSON array into a List of the model class resolved from targetType; for example,
     * [{...},{...}] with UserDTO.class yields a List of two UserDTO. T is unchecked and taken from
     * the caller's assignment, so a wrong target variable fails with ClassCastException at the
     * call site, not here. A null source returns null.
     */
    public static <T> T deserializeToList(String source, Class targetType) {
        return getGson().fromJson(source, getListTypeForDeserialization(targetType));
    }

    /**
     * Parses a single JSON value into the model class resolved from targetType. A JSON array
     * passed with a listed model class makes Gson throw JsonSyntaxException, because it expects an
     * object, so arrays must go through deserializeToList. A null source returns null, and T is
     * unchecked as in deserializeToList.
     */
    public static <T> T deserializeToObject(String source, Class targetType) {
        return getGson().fromJson(source, getTypeForDeserialization(targetType));
    }

    /**
     * Resolves List<X> from the simple name of targetType, compared ignoring case, and returns
     * from the first branch that matches. Only the simple name is used, so a class from any
     * package named UserDTO resolves to this package's UserDTO model, not to targetType itself.
     */
    public static Type getListTypeForDeserialization(Class targetType) {
        // A null targetType throws NullPointerException here. Array classes have simple names such
        // as UserDTO[], which match no branch and fall through to List<Object>.
        String className = targetType.getSimpleName();
        // Each branch creates an anonymous TypeToken subclass so that the element type survives
        // erasure. List<X>.class cannot be written, and a raw List would make Gson fill the list
        // with generic maps instead of model objects.
        if ("AgreementByUserDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<AgreementByUserDTO>>() {
            }.getType();
        }
        if ("AgreementDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<AgreementDTO>>() {
            }.getType();
        }
        if ("CategoryDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<CategoryDTO>>() {
            }.getType();
        }
        if ("FindAllCategoryResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindAllCategoryResponseDTO>>() {
            }.getType();
        }
        if ("ResponseModel".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseModel>>() {
            }.getType();
        }
        if ("FindAllInductionItemDetailResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindAllInductionItemDetailResponseDTO>>() {
            }.getType();
        }
        if ("FindAllInductionItemListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindAllInductionItemListResponseDTO>>() {
            }.getType();
        }
        if ("InductionCardDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<InductionCardDTO>>() {
            }.getType();
        }
        if ("InductionLayoutDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<InductionLayoutDTO>>() {
            }.getType();
        }
        // The comparison covers the whole name, not a prefix, so ItemDTO does not catch
        // ItemDetailsDTO, which needs and has its own branch.
        if ("ItemDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<ItemDTO>>() {
            }.getType();
        }
        if ("ItemDetailsDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<ItemDetailsDTO>>() {
            }.getType();
        }
        if ("PartecipanteDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<PartecipanteDTO>>() {
            }.getType();
        }
        if ("PrenotazioneDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<PrenotazioneDTO>>() {
            }.getType();
        }
        if ("PrenotazioneListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<PrenotazioneListResponseDTO>>() {
            }.getType();
        }
        if ("PrenotazioneResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<PrenotazioneResponseDTO>>() {
            }.getType();
        }
        if ("SalaDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<SalaDTO>>() {
            }.getType();
        }
        if ("SalaListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<SalaListResponseDTO>>() {
            }.getType();
        }
        if ("SalaResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<SalaResponseDTO>>() {
            }.getType();
        }
        if ("SedeDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<SedeDTO>>() {
            }.getType();
        }
        if ("SedeListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<SedeListResponseDTO>>() {
            }.getType();
        }
        if ("StatoDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<StatoDTO>>() {
            }.getType();
        }
        if ("StatoListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<StatoListResponseDTO>>() {
            }.getType();
        }
        if ("UserDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<UserDTO>>() {
            }.getType();
        }
        if ("FindAllNewsCompletaResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindAllNewsCompletaResponseDTO>>() {
            }.getType();
        }
        if ("FindAllNewsSmartResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindAllNewsSmartResponseDTO>>() {
            }.getType();
        }
        if ("FindNewsCompletaByIdResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindNewsCompletaByIdResponseDTO>>() {
            }.getType();
        }
        if ("NewsCompletaDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<NewsCompletaDTO>>() {
            }.getType();
        }
        if ("NewsSmartDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<NewsSmartDTO>>() {
            }.getType();
        }
        if ("DeviceDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<DeviceDTO>>() {
            }.getType();
        }
        if ("GroupDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<GroupDTO>>() {
            }.getType();
        }
        if ("ResponseDevice".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseDevice>>() {
            }.getType();
        }
        if ("ResponseDeviceList".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseDeviceList>>() {
            }.getType();
        }
        if ("ResponseGroupList".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseGroupList>>() {
            }.getType();
        }
        if ("ResponseModel".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseModel>>() {
            }.getType();
        }
        if ("ResponseTopic".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseTopic>>() {
            }.getType();
        }
        if ("ResponseTopicList".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseTopicList>>() {
            }.getType();
        }
        if ("ResponseUser".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseUser>>() {
            }.getType();
        }
        if ("ResponseUserList".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseUserList>>() {
            }.getType();
        }
        if ("TopicDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<TopicDTO>>() {
            }.getType();
        }
        if ("UserDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<UserDTO>>() {
            }.getType();
        }
        if ("PngDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<PngDTO>>() {
            }.getType();
        }
        if ("ResponseModel".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseModel>>() {
            }.getType();
        }
        if ("TopicDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<TopicDTO>>() {
            }.getType();
        }
        if ("NotificationDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<NotificationDTO>>() {
            }.getType();
        }
        if ("ResponseListNotificationDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseListNotificationDTO>>() {
            }.getType();
        }
        if ("ResponseModel".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseModel>>() {
            }.getType();
        }
        if ("ResponseVersion".equalsIgnoreCase(className)) {
            return new TypeToken<List<ResponseVersion>>() {
            }.getType();
        }
        if ("VersionDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<VersionDTO>>() {
            }.getType();
        }
        if ("FindEatAndDrinkBySedeResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindEatAndDrinkBySedeResponseDTO>>() {
            }.getType();
        }
        if ("FindReviewByGooglePlaceIdResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindReviewByGooglePlaceIdResponseDTO>>() {
            }.getType();
        }
        if ("PlacesDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<PlacesDTO>>() {
            }.getType();
        }
        if ("ReviewDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<ReviewDTO>>() {
            }.getType();
        }
        if ("ReviewMinusDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<ReviewMinusDTO>>() {
            }.getType();
        }
        if ("SaveReviewResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<SaveReviewResponseDTO>>() {
            }.getType();
        }
        if ("FindIdeaListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<FindIdeaListResponseDTO>>() {
            }.getType();
        }
        if ("IdeaDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<IdeaDTO>>() {
            }.getType();
        }
        if ("IdeaMinusDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<IdeaMinusDTO>>() {
            }.getType();
        }
        if ("SaveIdeaResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<SaveIdeaResponseDTO>>() {
            }.getType();
        }
        // A new model class needs a branch both here and in getTypeForDeserialization. Without
        // one, a list of it comes back as generic Gson values, and the caller's first element
        // access fails with ClassCastException.
        if ("TimbratureDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<TimbratureDTO>>() {
            }.getType();
        }
        if ("TimbratureListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<List<TimbratureListResponseDTO>>() {
            }.getType();
        }
        // Fallback for unlisted names: with List<Object>, Gson builds each JSON object as a map
        // keyed by field name, each array as a list and each number as a Double, so the result
        // never holds model instances.
        return new TypeToken<List<Object>>() {
        }.getType();
    }

    /**
     * Uses the same name-to-type table as getListTypeForDeserialization, but for a single value,
     * so a listed name returns the model type itself. The two tables must stay in step; a class
     * listed in only one of them parses correctly in one shape and falls back to Object in the
     * other.
     */
    public static Type getTypeForDeserialization(Class targetType) {
        // A null targetType throws NullPointerException here. An array class such as UserDTO[]
        // matches nothing and falls through to Object.
        String className = targetType.getSimpleName();
        if ("AgreementByUserDTO".equalsIgnoreCase(className)) {
            return new TypeToken<AgreementByUserDTO>() {
            }.getType();
        }
        if ("AgreementDTO".equalsIgnoreCase(className)) {
            return new TypeToken<AgreementDTO>() {
            }.getType();
        }
        if ("CategoryDTO".equalsIgnoreCase(className)) {
            return new TypeToken<CategoryDTO>() {
            }.getType();
        }
        if ("FindAllCategoryResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindAllCategoryResponseDTO>() {
            }.getType();
        }
        if ("FindAllInductionItemDetailResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindAllInductionItemDetailResponseDTO>() {
            }.getType();
        }
        if ("FindAllInductionItemListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindAllInductionItemListResponseDTO>() {
            }.getType();
        }
        if ("InductionCardDTO".equalsIgnoreCase(className)) {
            return new TypeToken<InductionCardDTO>() {
            }.getType();
        }
        if ("InductionLayoutDTO".equalsIgnoreCase(className)) {
            return new TypeToken<InductionLayoutDTO>() {
            }.getType();
        }
        if ("ItemDTO".equalsIgnoreCase(className)) {
            return new TypeToken<ItemDTO>() {
            }.getType();
        }
        if ("ItemDetailsDTO".equalsIgnoreCase(className)) {
            return new TypeToken<ItemDetailsDTO>() {
            }.getType();
        }
        if ("PartecipanteDTO".equalsIgnoreCase(className)) {
            return new TypeToken<PartecipanteDTO>() {
            }.getType();
        }
        if ("PrenotazioneDTO".equalsIgnoreCase(className)) {
            return new TypeToken<PrenotazioneDTO>() {
            }.getType();
        }
        if ("PrenotazioneListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<PrenotazioneListResponseDTO>() {
            }.getType();
        }
        if ("PrenotazioneResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<PrenotazioneResponseDTO>() {
            }.getType();
        }
        if ("SalaDTO".equalsIgnoreCase(className)) {
            return new TypeToken<SalaDTO>() {
            }.getType();
        }
        if ("SalaListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<SalaListResponseDTO>() {
            }.getType();
        }
        if ("SalaResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<SalaResponseDTO>() {
            }.getType();
        }
        if ("SedeDTO".equalsIgnoreCase(className)) {
            return new TypeToken<SedeDTO>() {
            }.getType();
        }
        if ("SedeListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<SedeListResponseDTO>() {
            }.getType();
        }
        if ("StatoDTO".equalsIgnoreCase(className)) {
            return new TypeToken<StatoDTO>() {
            }.getType();
        }
        if ("StatoListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<StatoListResponseDTO>() {
            }.getType();
        }
        // Case is ignored, so a class named Userdto in any package would also resolve here to the
        // UserDTO model.
        if ("UserDTO".equalsIgnoreCase(className)) {
            return new TypeToken<UserDTO>() {
            }.getType();
        }
        if ("FindAllNewsCompletaResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindAllNewsCompletaResponseDTO>() {
            }.getType();
        }
        if ("FindAllNewsSmartResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindAllNewsSmartResponseDTO>() {
            }.getType();
        }
        if ("FindNewsCompletaByIdResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindNewsCompletaByIdResponseDTO>() {
            }.getType();
        }
        if ("NewsCompletaDTO".equalsIgnoreCase(className)) {
            return new TypeToken<NewsCompletaDTO>() {
            }.getType();
        }
        if ("NewsSmartDTO".equalsIgnoreCase(className)) {
            return new TypeToken<NewsSmartDTO>() {
            }.getType();
        }
        if ("DeviceDTO".equalsIgnoreCase(className)) {
            return new TypeToken<DeviceDTO>() {
            }.getType();
        }
        if ("GroupDTO".equalsIgnoreCase(className)) {
            return new TypeToken<GroupDTO>() {
            }.getType();
        }
        if ("ResponseDevice".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseDevice>() {
            }.getType();
        }
        if ("ResponseDeviceList".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseDeviceList>() {
            }.getType();
        }
        if ("ResponseGroupList".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseGroupList>() {
            }.getType();
        }
        if ("ResponseModel".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseModel>() {
            }.getType();
        }
        if ("ResponseTopic".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseTopic>() {
            }.getType();
        }
        if ("ResponseTopicList".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseTopicList>() {
            }.getType();
        }
        if ("ResponseUser".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseUser>() {
            }.getType();
        }
        if ("ResponseUserList".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseUserList>() {
            }.getType();
        }
        if ("TopicDTO".equalsIgnoreCase(className)) {
            return new TypeToken<TopicDTO>() {
            }.getType();
        }
        if ("UserDTO".equalsIgnoreCase(className)) {
            return new TypeToken<UserDTO>() {
            }.getType();
        }
        if ("PngDTO".equalsIgnoreCase(className)) {
            return new TypeToken<PngDTO>() {
            }.getType();
        }
        if ("ResponseModel".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseModel>() {
            }.getType();
        }
        if ("TopicDTO".equalsIgnoreCase(className)) {
            return new TypeToken<TopicDTO>() {
            }.getType();
        }
        if ("NotificationDTO".equalsIgnoreCase(className)) {
            return new TypeToken<NotificationDTO>() {
            }.getType();
        }
        if ("ResponseListNotificationDTO".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseListNotificationDTO>() {
            }.getType();
        }
        if ("ResponseModel".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseModel>() {
            }.getType();
        }
        if ("ResponseVersion".equalsIgnoreCase(className)) {
            return new TypeToken<ResponseVersion>() {
            }.getType();
        }
        if ("VersionDTO".equalsIgnoreCase(className)) {
            return new TypeToken<VersionDTO>() {
            }.getType();
        }
        if ("FindEatAndDrinkBySedeResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindEatAndDrinkBySedeResponseDTO>() {
            }.getType();
        }
        if ("FindReviewByGooglePlaceIdResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindReviewByGooglePlaceIdResponseDTO>() {
            }.getType();
        }
        if ("PlacesDTO".equalsIgnoreCase(className)) {
            return new TypeToken<PlacesDTO>() {
            }.getType();
        }
        if ("ReviewDTO".equalsIgnoreCase(className)) {
            return new TypeToken<ReviewDTO>() {
            }.getType();
        }
        if ("ReviewMinusDTO".equalsIgnoreCase(className)) {
            return new TypeToken<ReviewMinusDTO>() {
            }.getType();
        }
        if ("SaveReviewResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<SaveReviewResponseDTO>() {
            }.getType();
        }
        if ("FindIdeaListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<FindIdeaListResponseDTO>() {
            }.getType();
        }
        if ("IdeaDTO".equalsIgnoreCase(className)) {
            return new TypeToken<IdeaDTO>() {
            }.getType();
        }
        if ("IdeaMinusDTO".equalsIgnoreCase(className)) {
            return new TypeToken<IdeaMinusDTO>() {
            }.getType();
        }
        if ("SaveIdeaResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<SaveIdeaResponseDTO>() {
            }.getType();
        }
        if ("TimbratureDTO".equalsIgnoreCase(className)) {
            return new TypeToken<TimbratureDTO>() {
            }.getType();
        }
        if ("TimbratureListResponseDTO".equalsIgnoreCase(className)) {
            return new TypeToken<TimbratureListResponseDTO>() {
            }.getType();
        }
        // For unlisted names, Gson decides the Java type from the JSON itself: an object becomes a
        // map, an array becomes a list, and a bare string, number or boolean becomes String,
        // Double or Boolean. So String.class still works for a JSON string, but any other unlisted
        // class surfaces as ClassCastException only when the caller assigns the result.
        return new TypeToken<Object>() {
        }.getType();
    }
}
